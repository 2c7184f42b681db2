/*
 * Holds request URLs and shared values; every endpoint except the music-list one is the SERVER
 * base plus a path, so changing SERVER moves all of them together.
 */
package com.dordelia.idream.utils;

/**
 * 项目中用到的数据常量集合
 *
 */
public class Constants {

	public static final String SERVER = "https://api.sleepservice.example/snail/v1";

	public static final String USER_LOGIN = SERVER +"/user/login";

	public static final String USER_REGISTER = SERVER +"/user/register";
	
	public static final String EVALUATION_DATA_UPLOAD = SERVER +"/sleep/valuate/upload";
	
	public static final String EVALUATION_DATA_DOWNLOAD = SERVER +"/sleep/valuate/get";
	
	//打呼噜和睡眠分析数据上传  所用的接口
	public static final String SNORING_AND_SLEEP_DAA_UPLOAD =SERVER+"/sleep/snore/upload";
	
	//打呼噜和睡眠分析数据下载
	public static final String SNORING_AND_SLEEP_DAA_DOWNLOAD =SERVER+"/sleep/snore/get";
	
	//音乐推荐数据上传
	public static final String SLEEP_MUSIC_DATA_UPLOAD = SERVER+"/sleep/music/upload";
	
	//获取服务器请求过来的睡眠音乐的数据
	public static final String SLEEP_MUSIC_DATA_DOWNLOAD = SERVER+"/sleep/music/get";
	
	//睡眠数据上传
	public static final String SLEEP_DATA_UPLOAD = SERVER+"/sleep/data/upload";
	
	//睡眠数据下载
	public static final String GET_SLEEP_DATA = SERVER+"/sleep/data/get";
	
	//原始数据文件下载
	public static final String GETS_THE_RAW_DATA_FILE= SERVER+"/sleep/data/get/file";
	
	
	/**
	 * Unlike the URLs, this and the request code below are not final, so any class can reassign
	 * them at runtime.
	 */
	public static String TAG_DATA = "data";
	
	/**
	 * An absolute address on a different host, unaffected by changes to SERVER.
	 */
	public static final String GET_MUSICLIST = "http://203.0.113.10/api/getLullaby.php";


	public static int CODE_REQUEST_DELETECOLLETION = 1001; // 请求删除

}
