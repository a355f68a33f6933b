package com.zalvafen.tyikan.adapter;

/**
 * 分页助手：ZiXunViewPagerAdapter 声明了它的一个字段（pageHelper），但没有调用它的成员，故此处不含成员
 */
public class PageHelper {
}
