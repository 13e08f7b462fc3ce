/*
 * Static paging helpers: count how many pages of a given size a list needs, and return the slice
 * of a list for one 1-based page.
 */
package com.galvono.launcher.view;

import android.util.Log;

import java.util.List;

public class ViewPagerUtil
{
	private static final String TAG = "ViewPagerUtil";
	/**
	 * Ceiling division: 23 items at size 10 gives 3 pages; null or empty input gives 0.
	 */
	public static int getViewPagerPage( List<? extends Object> list, int pageSize )
	{
		int viewPagerPage = 0;

		if (list != null && list.size() > 0)
		{
			int appCount = list.size();
			
			if( appCount % pageSize == 0 )
			{
			    viewPagerPage = appCount / pageSize ;
			}
			else
			    viewPagerPage = appCount / pageSize + 1;
			Log.d(TAG,"共" + viewPagerPage + "页");
			
		}
		return viewPagerPage;
	}

	
    /**
     * Returns a subList view backed by the input, or null for null or empty input. Page 5 of 23
     * items at size 10 snaps to the last page, items 20 to 22.
     */
    public static List<? extends Object> getFragmentList( List<? extends Object> list,int currentPage, int pageSize )
	{		
		if (list == null || list.size() == 0)
			return null;

		if (currentPage <= 0)
		    currentPage = 1;
		
		int allCount = list.size();
		int allCountPage ; // 总页数
		if( allCount % pageSize == 0 )
        {
            allCountPage = allCount / pageSize ;
        }
        else
        {
            allCountPage = allCount / pageSize + 1;
        }
		
        int startIndex = (currentPage - 1) * pageSize;
        
        if( startIndex > allCount)
            startIndex = (allCountPage -1)*pageSize;
        int endIndex = startIndex + pageSize;

		if(endIndex > list.size())
		    endIndex = list.size();
	
		list = list.subList(startIndex,endIndex);			

		return list;
	}
	
}
