/*
 * Returns the service object registered for the requested class; callers must cast the result.
 */
package com.qihoo.cleandroid.sdk.core;

/**
 * 根据类型Class获取对应类型的服务实体
 */
public interface ServiceProvider {
    Object provide(Class<?> cls);
}
