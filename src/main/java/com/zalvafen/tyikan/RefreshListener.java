package com.zalvafen.tyikan;

/**
 * 主界面各Tab页面的刷新回调（MainActivity 为5个Tab各留一个位置）
 */
public interface RefreshListener {
}
