/*
 * Turns a sticker component's source folder into an ordered list of frame files. convert prefixes
 * the source path, lists the folder from assets, a file path or a plain directory, drops system
 * entries, and sorts the frames by the number at the end of each name. It then sets length and
 * resources on the component it was given.
 */
package com.gv.photovideoeditorwithsong.superfx.renderers;

import android.content.Context;
import android.text.TextUtils;

import cn.ezandroid.ezfilter.core.util.NumberUtil;
import cn.ezandroid.ezfilter.core.util.Path;
import cn.ezandroid.ezfilter.extra.sticker.model.Component;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComponentConvert {

    public static void convert(Context context, Component component, String prePath) {
        // Changes the component in place, so calling convert twice on the same component adds the
        // prefix twice.
        component.src = prePath + component.src;
        // Get sprite sheet frame name
        String[] frames = null;
        // One branch is picked per source kind; in all three, frames stays null if the folder
        // cannot be listed, which ends with zero frames.
        if (Path.ASSETS.belongsTo(component.src)) {
            try {
                frames = context.getAssets().list(Path.ASSETS.crop(component.src));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (Path.FILE.belongsTo(component.src)) {
            File file = new File(Path.FILE.crop(component.src));
            // File.list returns null when the path is not a readable directory; the null check
            // below handles that.
            frames = file.list();
        } else {
            File file = new File(component.src);
            frames = file.list();
        }
        // Filter, then sort by frames index suffix
        List<String> frameList = new ArrayList<>();
        if (frames != null) {
            for (String frame : frames) {
                // The check is a case-insensitive substring match, so any name containing these
                // strings is skipped.
                if (frame.toLowerCase().contains(".DS_Store".toLowerCase())
                        || frame.toLowerCase().contains("Thumbs.db".toLowerCase())) {
                    continue;
                }
                frameList.add(component.src + "/" + frame);
            }
        }
        // Set before sorting; sorting only reorders, so the count is the same.
        component.length = frameList.size();
        // Sorts by the text after the last underscore, up to its first dot; "cat_3.png" gives 3.
        // If that text is not all digits, its last two characters are used:
        // ".../android_asset/stickers/cat/frame07.png" splits on "_" at "android_asset", gives
        // "asset/stickers/cat/frame07", and ends as "07", which is 7.
        Collections.sort(frameList, (frame1, frame2) -> {
            String[] strings1 = frame1.split("_");
            String[] strings2 = frame2.split("_");
            String s1 = strings1[strings1.length - 1];
            if (s1.contains(".")) {
                int i = s1.indexOf(".");
                s1 = s1.substring(0, i);
            }
            if (!TextUtils.isDigitsOnly(s1)) {
                int offset = s1.length() - 2;
                s1 = s1.substring(offset);
            }
            String s2 = strings2[strings2.length - 1];
            if (s2.contains(".")) {
                int i = s2.indexOf(".");
                s2 = s2.substring(0, i);
            }
            if (!TextUtils.isDigitsOnly(s2)) {
                int offset = s2.length() - 2;
                s2 = s2.substring(offset);
            }
            return NumberUtil.parseInt(s1) - NumberUtil.parseInt(s2);
        });
        // Full paths in frame-number order, each one being src + "/" + file name.
        component.resources = frameList;
    }

}
