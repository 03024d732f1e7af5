package com.base;

/**
 * 标记接口：实现它的类型对外公开，混淆时保留
 */
public interface IPublic {
}
