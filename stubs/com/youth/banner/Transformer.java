/*
 * Replacement for the banner library's com.youth.banner.Transformer (not served here): the page
 * animations a Banner can be given.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;

import com.youth.banner.transformer.DefaultTransformer;

public class Transformer {

    /**
     * Only Default is offered here, while the library's class also names many other page
     * animations.
     */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;
}
