/*
 * Overlay for web page loading that switches among progress, error and network-error looks and
 * reports close and retry taps. The constructor inflates the layout into itself, keeps its child
 * views and shows the loading state. It also wires both buttons to the optional
 * OnLoadingViewClickListener. updateStatus maps a LoadingStatus and optional text to visibility
 * and label changes. It does nothing at all while MainApplication.getConfigModel() is null,
 * including on the call from the constructor.
 */
package com.gardavex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardavex.MainApplication;
import com.gardavex.R;
import com.gardavex.model.LoadingStatus;

public class MSWebViewLoadingView extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mLoadingText;
    private ImageView mCloseImageView;
    private Button mRetryButton;
    private ImageView mLoadingImageView;

    /**
     * Package-private and may be null; taps on close or retry are then ignored.
     */
    OnLoadingViewClickListener mOnLoadingViewClickListener;

    public MSWebViewLoadingView(Context context) {
        this(context, null);
    }

    public MSWebViewLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MSWebViewLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout is added to this view and this view is returned, so
        // the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.web_browser_loading_view, this, true);
        mProgressBar = view.findViewById(R.id.loading_progressbar);
        mLoadingText = view.findViewById(R.id.loading_text_view);
        mCloseImageView = view.findViewById(R.id.web_browse_close_button);
        mRetryButton = view.findViewById(R.id.web_view_retry_button);
        mLoadingImageView = view.findViewById(R.id.tip_image_view);

        // This runs before the listeners are set. If the config model is not yet available, the
        // view stays in its inflated state.
        updateStatus(LoadingStatus.STATUS_LOADING);

        mCloseImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoadingViewClickListener != null) {
                    mOnLoadingViewClickListener.onCloseClicked();
                }
            }
        });


        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoadingViewClickListener != null) {
                    mOnLoadingViewClickListener.onRetryClicked();
                }
            }
        });
    }

    /**
     * text must not be null, because each branch that reads it calls toString on it. An empty text
     * selects the default string resource for that state.
     */
    public void updateStatus(LoadingStatus status, CharSequence text) {
        if (MainApplication.getConfigModel() != null) {
            //当前为纯圈圈模式
            if (MainApplication.getConfigModel().getLoadingAnimationType() == 1) {
                setVisibility(INVISIBLE);
            }
            // The tip image is hidden on every call, so only STATUS_NETWORK_ERROR, which shows it
            // again, displays it.
            mLoadingImageView.setVisibility(GONE);
            switch (status) {
                case STATUS_GONE:
                    // Hides the whole overlay but leaves the child views as they were, so the next
                    // status call restores them.
                    setVisibility(GONE);
                    break;
                case STATUS_LOADING:
                    setVisibility(VISIBLE);
                    mProgressBar.setVisibility(VISIBLE);
                    mCloseImageView.setVisibility(GONE);
                    mRetryButton.setVisibility(GONE);
                    if (TextUtils.isEmpty(text.toString())) {
                        mLoadingText.setText(R.string.web_browser_loading);
                    } else {
                        mLoadingText.setText(text);
                    }
                    break;
                case STATUS_ERROR:
                    setVisibility(VISIBLE);
                    mLoadingText.setText(R.string.web_browser_loading_fail);
                    mCloseImageView.setVisibility(GONE);
                    mProgressBar.setVisibility(INVISIBLE);
                    mRetryButton.setVisibility(VISIBLE);
                    if (TextUtils.isEmpty(text.toString())) {
                        mLoadingText.setText(R.string.web_browser_refresh);
                    } else {
                        mLoadingText.setText(text);
                    }
                    break;
                // Ignores the text argument and always shows the no-network string with the tip
                // image and the retry button.
                case STATUS_NETWORK_ERROR:
                    setVisibility(VISIBLE);
                    mLoadingText.setText(R.string.web_browser_loading_fail_no_network);
                    mCloseImageView.setVisibility(GONE);
                    mProgressBar.setVisibility(INVISIBLE);
                    mRetryButton.setVisibility(VISIBLE);
                    mLoadingImageView.setVisibility(VISIBLE);
                    break;
                // The only state that shows the close button. It also relabels the retry button
                // with the refresh string, and no other state sets that label back.
                case STATUS_FULL_ERROR:
                    setVisibility(VISIBLE);
                    mProgressBar.setVisibility(INVISIBLE);
                    mCloseImageView.setVisibility(VISIBLE);
                    mRetryButton.setText(R.string.web_browser_refresh);
                    mRetryButton.setVisibility(VISIBLE);
                    if (TextUtils.isEmpty(text.toString())) {
                        mLoadingText.setText(R.string.web_browser_loading_fail);
                    } else {
                        mLoadingText.setText(text);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passes an empty string so that each state falls back to its default text.
     */
    public void updateStatus(LoadingStatus status) {
        updateStatus(status, "");
    }

    public void setOnLoadingViewClickListener(OnLoadingViewClickListener onLoadingViewClickListener) {
        this.mOnLoadingViewClickListener = onLoadingViewClickListener;
    }

    /**
     * Exposes the bar so callers can set progress directly; updateStatus still controls its
     * visibility.
     */
    public ProgressBar getProgressBar() {
        return this.mProgressBar;
    }

    public interface OnLoadingViewClickListener {
        void onCloseClicked();

        void onRetryClicked();
    }
}
