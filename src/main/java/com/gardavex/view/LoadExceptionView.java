/*
 * Full-page view that shows why the app cannot be used, chosen by a type code. The constructor
 * inflates a landscape or portrait layout according to the orientation at that moment and looks up
 * the child views. initData then sets the texts, colors, sizes and image for typeInvalid or
 * typePassTime. Both layouts have to provide the same view ids, because initData writes to each
 * looked-up view without null checks.
 */
package com.gardavex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardavex.R;

public class LoadExceptionView extends RelativeLayout {
    /**
     * 加载异常的类型 APP被禁用
     */
    public static int typeInvalid = 1;
    /**
     * 加载异常的类型 APP到期图标
     */
    public static int typePassTime = 2;

    private TextView tvIllegalDescription;
    private TextView tvIllegalDescription2;
    private TextView tvDafuDomain;
    private ImageView ivIllegalImage;
    private ImageView ivEnbrase;
    private Context mContext;
    private int mType;

    public LoadExceptionView(Context context) {
        this(context,null);
    }

    public LoadExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public LoadExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // 配置引入的内容随横竖屏变换
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 横屏
            Log.d("LoadExceptionView", "ORIENTATION_LANDSCAPE");
            // Inflated with attachToRoot false and then added, so the layout root becomes a single
            // child of this view. The orientation choice holds for this view's lifetime and is
            // made again only when a new view is constructed.
            View view = LayoutInflater.from(context).inflate(R.layout.landscape_load_exception_layout,
                    this, false);
            addView(view);
        }else{
            // 竖屏
            Log.d("LoadExceptionView", "ORIENTATION_");
            View view = LayoutInflater.from(context).inflate(R.layout.portrait_load_exception_layout, this,false);
            addView(view);
        }
        initView();
        initListener();

    }

    /**
     * The search covers the inflated child, so any id missing from the chosen layout leaves its
     * field null.
     */
    private void initView() {
        ivEnbrase= findViewById(R.id.iv_enbrase);
        ivIllegalImage=findViewById(R.id.iv_illegal_image);
        tvIllegalDescription=findViewById(R.id.tv_illegal_description);
        tvIllegalDescription2=findViewById(R.id.tv_illegal_description2);
        tvDafuDomain=findViewById(R.id.tv_dafu_domain);
    }

    private void initListener() {

    }

    /**
     * 初始化数据
     * @param type 加载异常的类型
     */
    public void initData(int type) {
        // A type other than the two constants is stored but leaves the views as they were
        // inflated.
        this.mType=type;
        if (type== typeInvalid){
            ivEnbrase.setVisibility(View.VISIBLE);
            tvIllegalDescription.setText("由于您的APP违反平台规定");
            tvIllegalDescription.setTextColor(Color.parseColor("#333333"));
            // setTextSize with one argument uses sp units, so 17 here means 17sp.
            tvIllegalDescription.setTextSize(17);

            tvIllegalDescription2.setText("已被暂停使用");
            tvIllegalDescription2.setTextColor(Color.parseColor("#333333"));
            tvIllegalDescription2.setTextSize(17);

            ivIllegalImage.setImageResource(R.mipmap.icon_launch_forbid);

        }else if(type== typePassTime){
            // The iv_enbrase image is hidden for the expired type and shown for the disabled type.
            ivEnbrase.setVisibility(View.GONE);
            tvIllegalDescription.setText("3天试用期已过");
            tvIllegalDescription.setTextColor(Color.parseColor("#333333"));
            tvIllegalDescription.setTextSize(24);

            tvIllegalDescription2.setText("建议登陆示例平台购买永久版本");
            tvIllegalDescription2.setTextColor(Color.parseColor("#666666"));
            tvIllegalDescription2.setTextSize(15);

            ivIllegalImage.setImageResource(R.mipmap.icon_launch_past);
        }
    }

}
