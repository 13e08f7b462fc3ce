/*
 * Maps a weather description string to drawable resource ids for a large background, a second
 * background set and a widget tag. The first two trim the text at the first "转" and then match the
 * rest exactly, while the widget method matches single characters anywhere in the text.
 */
package com.galvono.launcher.util;

import com.galvono.launcher.R;

public class WeatherUtil {

	/**
	 * Text that matches no case keeps the sunny default.
	 */
	public int getImageBigID(String wthFile) {
		
		int imageID = R.drawable.bg_weather_01_sunny;
		
		int sIndex = wthFile.indexOf("转");		
		// Only a "转" after the first character trims the text; at index 0 nothing is cut. For
		// example "小雨转晴" becomes "小雨" and picks the light-rain image.
		if(sIndex > 0)
			wthFile = wthFile.substring(0, sIndex);
				
		if( wthFile.equals("晴") 			)	imageID =R.drawable.bg_weather_01_sunny;
		else if ( wthFile.equals("多云") 			)	imageID =R.drawable.bg_weather_02_mostlycloudy;
		else if ( wthFile.equals("阴")				)	imageID =R.drawable.bg_weather_03_cloudy;
		else if ( wthFile.equals("阵雨") 			)	imageID =R.drawable.bg_weather_04_cloudyrain;	
		else if ( wthFile.equals("雷阵雨")			)	imageID =R.drawable.bg_weather_05_storm;
		else if ( wthFile.equals("雷阵雨伴有冰雹")	)	imageID =R.drawable.bg_weather_06_icyrain;	

		else if ( wthFile.equals("雨夹雪")			)	imageID =R.drawable.bg_weather_07_snow;		
		else if ( wthFile.equals("小雨")			)	imageID =R.drawable.bg_weather_08_lightrain;
		else if ( wthFile.equals("中雨") || wthFile.equals("大雨") ||
				  wthFile.equals("暴雨") || wthFile.equals("特大暴雨")) 
												    	imageID =R.drawable.bg_weather_09_rain;
		return imageID;				
	}
	
	/**
	 * Works like getImageBigID with the w-series drawables, except the two heaviest rain terms get
	 * their own image instead of sharing one with "中雨" and "大雨".
	 */
	public int getImageThruID(String wthFile) {		
		int imageID = R.drawable.bg_weather_w1;
		int sIndex = wthFile.indexOf("转");		
		if(sIndex > 0)
			wthFile = wthFile.substring(0, sIndex);		
		if( wthFile.equals("晴") 			)	imageID =R.drawable.bg_weather_w1;
		else if ( wthFile.equals("多云") 			)	imageID =R.drawable.bg_weather_w2;
		else if ( wthFile.equals("阴")				)	imageID =R.drawable.bg_weather_w3;
		else if ( wthFile.equals("阵雨") 			)	imageID =R.drawable.bg_weather_w4;	
		else if ( wthFile.equals("雷阵雨")			)	imageID =R.drawable.bg_weather_w5;
		else if ( wthFile.equals("雷阵雨伴有冰雹")	)	imageID =R.drawable.bg_weather_w6;	
		else if ( wthFile.equals("雨夹雪")			)	imageID =R.drawable.bg_weather_w7;		
		else if ( wthFile.equals("小雨")			)	imageID =R.drawable.bg_weather_w8;
		else if ( wthFile.equals("中雨") || wthFile.equals("大雨") )	imageID =R.drawable.bg_weather_w9;
		else if ( wthFile.equals("暴雨") || wthFile.equals("特大暴雨")) {
			// "暴雨" and "特大暴雨" land here; "中雨" and "大雨" stop at the case above.
			imageID =R.drawable.bg_weather_w90;
		}
			
		return imageID;				
	}
	
	/**
	 * Checks characters in a fixed order and takes the first hit, so "晴转小雨" keeps the default
	 * because "晴" is tested before "雨". The argument must be non-null.
	 */
	public int getWeatherWidget(String wthName){
		int imageID = R.drawable.widget_tag_qing;
		//default 晴
		//0-晴 
		if(wthName.indexOf("晴") != -1) {
			
		}
		//1-雨
		else if(wthName.indexOf("雨") != -1) {
			imageID = R.drawable.widget_tag_yu;
		}
		//2-云
		else if(wthName.indexOf("云") != -1) {
			imageID = R.drawable.widget_tag_yun;
		}
		//3-雪
		else if(wthName.indexOf("雪") != -1) {
			imageID = R.drawable.widget_tag_xue;
		}
		
		// A name containing none of the four characters also returns the default tag.
		return imageID;
	}
	
}
