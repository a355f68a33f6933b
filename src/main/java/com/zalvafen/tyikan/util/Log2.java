/*
 * Thin wrappers around the NetStat statistics SDK. Each method makes one or two NetStat calls and
 * logs them under the tag passed as its last or only argument, so most failures inside the SDK are
 * logged instead of reaching the caller.
 */
package com.zalvafen.tyikan.util;

import android.content.Context;

import com.eshore.network.stat.NetStat;

public class Log2 {

	/**
	 * NetStat.prepare(context);
	 */
	public static void prepare(Context c, String string){
		// Catches Throwable, so even an Error, such as a NetStat class failing to load, is logged
		// and swallowed.
		try {
			NetStat.prepare(c);
			Logger.debug(string, "QAS NetStat.prepare(this); " + string);
		} catch (Throwable e) {
			Logger.error(string, "QAS " + "PREPARE --> " + e.toString());
		}
	}
	
	/**
	 * NetStat.init(context, (short) 2, 0); NetStat.onError(context);
	 */
	public static void init(Context c, String string){
		// Catches only Exception, unlike prepare, so an Error thrown by NetStat still reaches the
		// caller; onError runs straight after init and is skipped if init throws.
		try {
			NetStat.init(c, (short) 2, 0);
			NetStat.onError(c);
			Logger.debug(string, "QAS NetStat.init(getApplicationContext(), (short) 2, 0); " + string);
			Logger.debug(string, "QAS NetStat.onError(this); " + string);
		} catch (Exception e) {
			Logger.error(string, "QAS " + "INIT + ONERROR --> " + e.toString());
		}
	}
	
	/**
	 * 页面恢复时调用
	 */
	public static void resumePage(String string){
		try {
			NetStat.onResumePage();
			Logger.debug(string, "QAS NetStat.onResumePage(); " + string);
		} catch (Throwable e) {
			Logger.error(string, "QAS " + "ONRESUMEPAGE --> " + e.toString());
		}
	}
	
	/**
	 * 用于暂停后
	 */
	public static void pausePage(String string){
		try {
			// The tag string is also handed to NetStat as the page name.
			NetStat.onPausePage(string);
			Logger.debug(string, "QAS NetStat.onPausePage(" + string + ");");
		} catch (Throwable e) {
			Logger.error(string, "QAS " + "ONPAUSEPAGE --> " + e.toString());
		}
	}

	/**
	 * 关闭程序，不再使用SDK
	 */
	public static void exit(String string){
		try {
			NetStat.exit();
			Logger.debug(string, "QAS NetStat.exit(); " + string);
		} catch (Throwable e) {
			Logger.error(string, "QAS " + "onOptionsItemSelected --> " + e.toString());
		}
	}
	
	/**
	 * 记录事件 recordEvent(事件名称, 事件内容, 计数值, 日志标签);
	 * @param name - 事件名称
	 * @param context - 事件内容
	 * @param count - 计数值
	 * @param string - 日志标签
	 */
	public static void recordEvent(String name, String context, String count, String string){
		
		try {
			NetStat.onEvent(name, context, count);
			Logger.info(string, "QAS NetStat.onEvent(" + "\"" + name + "\", \"" + context + "\", "+ count + "); " + string);
		} catch (Exception e) {
			// Failures here are logged under the fixed tag "tag" at info level, not under the
			// caller's tag.
			Logger.info("tag", e.toString());
		}
	}
	


}
