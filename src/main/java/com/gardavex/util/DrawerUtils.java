/*
 * Chooses the side the drawer opens from, based on which action bar holds the "@sideBar" action.
 * LEFT is the default. A "@sideBar" icon on the right makes it RIGHT, but the left icons are
 * checked afterwards, so a "@sideBar" icon on both sides gives LEFT. A null config also gives
 * LEFT.
 */
package com.gardavex.util;

import android.text.TextUtils;
import android.view.Gravity;

import com.gardavex.model.ConfigModel;

public class DrawerUtils {

    public static int getGravity(ConfigModel configModel) {
        int gravity = Gravity.LEFT;
        if (configModel != null) {
            if (configModel.getRightActionBarIcons() != null && configModel.getRightActionBarIcons().size() > 0) {
                for (int j = 0; j < configModel.getRightActionBarIcons().size(); j++) {
                    if (TextUtils.equals(configModel.getRightActionBarIcons().get(j).getAction(), "@sideBar")) {
                        gravity = Gravity.RIGHT;
                    }
                }
            }
            if (configModel.getLeftActionBarIcons() != null && configModel.getLeftActionBarIcons().size() > 0) {
                for (int j = 0; j < configModel.getLeftActionBarIcons().size(); j++) {
                    if (TextUtils.equals(configModel.getLeftActionBarIcons().get(j).getAction(), "@sideBar")) {
                        gravity = Gravity.LEFT;
                    }
                }
            }
        }
        return gravity;
    }
}
