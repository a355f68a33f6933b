package com.zalvafen.tyikan.beans;

/**
 * 支付宝支付请求的回答（客户端不读其内容）。
 */
@SuppressWarnings("serial")
public class AlipayBean extends Response {
}
