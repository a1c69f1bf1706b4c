/*
 * Static mutable SDK settings: two numeric identifiers, a server id and a debug flag.
 */
package com.brivovia.ucgamesdk;

public class UCSdkConfig {
	public static   int cpId = 43696;//商户号cpId,9Game游戏需要使用
	public static   int gameId = 548658;//游戏编码gameId,9Game游戏需要使用
	public static   int serverId = 0;
	public static  boolean  debugMode = false;
}
