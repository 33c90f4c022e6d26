/*
 * Creates a LoadingState by reflection from its class, through its no-argument constructor. Any
 * lookup or construction failure is logged and null is returned, which setLoadingState then
 * ignores.
 */
package com.fenrebex.personneltreasure.fragment.loading;

import org.xutils.common.util.LogUtil;

import com.fenrebex.personneltreasure.fragment.loading.state.LoadingState;

public class LoadingStateFactory {
    public static LoadingState createState(Class<? extends LoadingState> clazz) {
        LoadingState loadingState = null;
        try {
            Class<?> loadingClass = Class.forName(clazz.getName());

            try {
                // Needs an accessible no-argument constructor on a concrete class; abstract
                // classes and interfaces give InstantiationException.
                loadingState = (LoadingState) loadingClass.newInstance();
            } catch (InstantiationException e) {
                LogUtil.d("必须指定数据加载状态");
            } catch (IllegalAccessException e) {
                LogUtil.d("数据加载状态定义错误");
            }
        } catch (ClassNotFoundException e) {
            LogUtil.d("数据加载状态类没有找到");
        }
        return loadingState;
    }
}
