/*
 * Finds resources of the calling app by name rather than by generated R constant, using
 * Resources.getIdentifier with the context's package name, and inflates or fetches views and
 * strings with the ids found. Two families do the same lookup: the getXxxIdentifier methods go
 * through getResourceId(name, type) and the getXxxResource methods through getResource(type,
 * name), with the parameters in opposite order. getAttr reads one attribute from an AttributeSet
 * and converts it to String, Boolean, Drawable or View.
 */
package com.soldetix.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class ResourceUtil {

    /** 获取layout的id值 */
    public static int getLayoutIdentifier(Context context, String resName) {
        // Returns 0 when no resource of that name and type exists in the context's package; this
        // holds for every lookup here.
        return getResourceId(context, resName, "layout");
    }

    /** 获取组件ID 的id值 */
    public static int getIdIdentifier(Context context, String resName) {
        return getResourceId(context, resName, "id");
    }

    /** 获取drawable 的id值 */
    public static int getDrawableIdentifer(Context context, String resName) {
        return getResourceId(context, resName, "drawable");
    }

    /** 获取mipmap 的id值 */
    public static int getMipmapIdentifer(Context context, String resName) {
        return getResourceId(context, resName, "mipmap");
    }

    /** 获取style 样式的id值 */
    public static int getStyleIdentifer(Context context, String resName) {
        return getResourceId(context, resName, "style");
    }

    /** 获取string 字符串的id值 */
    public static int getStringIdentifer(Context context, String resName) {
        return getResourceId(context, resName, "string");
    }

    /** 获取attr 自定义属性值的id值 */
    public static int getAttrIdentifer(Context context, String resName) {
        return getResourceId(context, resName, "attr");
    }

    /** 获取dimen 尺寸的id值 */
    public static int getDimenIdentifer(Context context, String resName) {
        return getResourceId(context, resName, "dimen");
    }

    /**
     * 从属性值中获取具体的值。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAttr(Context context, AttributeSet attr, String key, Class<T> cls,
                                T def) {
        // def is returned if no attribute has this exact name or if cls is not one of the four
        // handled types.
        T value = def;
        int count = attr.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String name = attr.getAttributeName(i);
            // Names are compared without namespace, and only the first match counts because of the
            // break below.
            if (name.equals(key)) {
                String cValue = attr.getAttributeValue(i);
                if (cls.equals(String.class)) {
                    // A reference arrives as "@" followed by a decimal id, so "@12345" becomes
                    // 12345 and is resolved with getString; any other text is returned as it
                    // stands.
                    if (cValue.startsWith("@")) {
                        int id = Integer.valueOf(cValue.replace("@", ""));
                        String str = context.getResources().getString(id);
                        value = (T) str;
                    } else {
                        value = (T) cValue;
                    }
                } else if (cls.equals(Boolean.class)) {
                    // Boolean.valueOf gives true only for "true" in any letter case; every other
                    // text, "1" included, gives false.
                    value = (T) Boolean.valueOf(cValue);
                } else if (cls.equals(Drawable.class)) {
                    // Drawable and View values must be in the "@<number>" form, or Integer.valueOf
                    // throws NumberFormatException.
                    int id = Integer.valueOf(cValue.replace("@", ""));
                    Drawable drawable = context.getResources().getDrawable(id);
                    value = (T) drawable;
                } else if (cls.equals(View.class)) {
                    int id = Integer.valueOf(cValue.replace("@", ""));
                    // Inflated without a parent, so the root element's layout parameters are not
                    // applied.
                    View view = LayoutInflater.from(context).inflate(id, null);
                    value = (T) view;
                }
                break;
            }
        }
        return value;
    }

    private static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdResource(Context context, String name) {
        return getResource(context, "id", name);
    }

    public static int getStringResource(Context context, String name) {
        return getResource(context, "string", name);
    }

    public static int getColorResource(Context context, String name) {
        return getResource(context, "color", name);
    }

    public static int getLayoutResource(Context context, String name) {
        return getResource(context, "layout", name);
    }

    private static int getResource(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static <T extends View> T inflateLayoutByName(Context context, String name) {
        return inflateById(context, getLayoutResource(context, name));
    }

    public static <T extends View> T inflateById(Context context, int layout) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast is unchecked; a layout whose root is not the type the caller expects fails with
        // ClassCastException where the result is assigned.
        return (T) (inflater.inflate(layout, null));
    }

    public static <T extends View> T findViewByName(View root, String name) {
        return root.findViewById(getIdResource(root.getContext(), name));
    }

    public static String findStringByName(Context context, String name) {
        int id = getStringResource(context, name);
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString(id);
    }
}
