/*
 * Builds one page of the launcher's app grid: two horizontal rows of up to five cells each,
 * stacked vertically and filled in list order from the AppInfo entries given to the constructor.
 * Each cell's icon comes from an application-wide bitmap cache in LauncherApplication keyed by
 * package name. On first use, the launcher's own entries load a bundled drawable, and other
 * entries load the installed package's icon. A click on the focus image goes to an inner listener
 * chosen by package name, which opens a launcher screen, runs a clean, or starts the installed
 * app. A focus change scales the cell and recolours its label.
 */
package com.galvono.launcher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvono.launcher.ActivityAPP;
import com.galvono.launcher.ActivityCenter;
import com.galvono.launcher.ActivityMarket;
import com.galvono.launcher.ActivityNews;
import com.galvono.launcher.ActivityWeather;
import com.galvono.launcher.LauncherApplication;
import com.galvono.launcher.R;
import com.galvono.launcher.manager.APPManager;
import com.galvono.launcher.manager.ClaerManager;
import com.galvono.launcher.module.AppInfo;
import com.galvono.launcher.util.ImageUtil;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.util.LayoutParamsUtil;
import com.galvono.launcher.util.PackageUtil;
import com.galvono.launcher.util.SoundUtils;
import com.galvono.launcher.wireless.ui.WSActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CustomViewPagerItem extends LinearLayout
{
    private final String TAG = "CustomViewPagerItem";
    /**
     * Entries for this page; init places at most the first ten of them.
     */
    public List<AppInfo> list = new ArrayList<AppInfo>();
    public Context mContext;
    
    /**
     * Cell width in pixels; it is also multiplied by five to size each row.
     */
    private int width_lp = 214;
    
    /**
     * The list must be non-null because init reads its size at once; it is kept by reference, not
     * copied.
     */
    public CustomViewPagerItem(Context context, List<AppInfo> list)
    {
        super(context);
        mContext = context;
        this.list = list;
        init();
    }
    
    /**
     * Used for XML inflation; init then runs on the empty default list, so the page holds two
     * empty rows and no cells.
     */
    public CustomViewPagerItem(Context context, AttributeSet attr)
    {
        super(context, attr);
        mContext = context;
        init();
    }
    
    public CustomViewPagerItem(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);
        mContext = context;
        init();
    }

    /**
     * Builds the view tree once from list. A second call would append another grid, because no
     * existing child is removed first.
     */
    public void init()
    {
        
        int count = list.size();
        int SIZE = 5;
        // Index of the next entry to place. It is shared by both rows, so row 1 continues where
        // row 0 stopped.
        int size = 0;
        int columnCount = SIZE;
        
        // The number of rows stacked vertically.
        int rowCount = 2;
        
        LinearLayout linearlayout1 = new LinearLayout(mContext);
        linearlayout1.setOrientation(LinearLayout.VERTICAL);
        
        // With 7 entries, row 0 takes indices 0 to 4 and row 1 takes 5 and 6. With 12 entries,
        // indices 10 and 11 never appear. Both row layouts are added even when one is empty.
        for (int j = 0; j < rowCount; ++j)
        { 
            LinearLayout childLinearLayout = new LinearLayout(mContext);
            for (int i = 0; i < columnCount; ++i)
            {
                RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.activity_app_item, null);
                // Ends only the column loop once every entry is placed, so the outer loop still
                // creates and adds the next row.
                if (size > count - 1)
                    break;
                AppInfo appInfo = list.get(size++);
                
                final RelativeLayout item_rela = (RelativeLayout)convertView.findViewById(R.id.id_app_item_rela);
                ImageView item_icon = (ImageView)convertView.findViewById(R.id.id_app_item_icon_imageview);
                ImageView item_focus = (ImageView)convertView.findViewById(R.id.id_app_item_focus_imageview);
                ImageView item_bg = (ImageView)convertView.findViewById(R.id.id_app_item_icon_imageview_bg);
                final TextView item_name = (TextView)convertView.findViewById(R.id.id_app_item_name_textview);
                
                LayoutParamsUtil lpu = new LayoutParamsUtil(mContext);
                lpu.setMainBottomLayout(item_bg, item_focus, item_icon, item_name);
                
                Bitmap mBitmap = null;
               
                // Launcher entries are matched against fixed package keys in ActivityAPP. Each
                // uses a bundled drawable and its own listener instead of launching a package.
                if( appInfo.getPackagename().equals( ActivityAPP.KEY_APP_PACKAGENAME_CLEAR ))
                {
                  
                    // A cache hit skips decoding and rounding, so rebuilding this page, or any
                    // page with the same key, reuses one rounded bitmap.
                    if( LauncherApplication.getInstance().mBitmaps.containsKey( appInfo.getPackagename() ) )
                    {
                        mBitmap = LauncherApplication.getInstance().mBitmaps.get( appInfo.getPackagename() );
                        
                    }
                    else
                    {
                        ImageUtil iu = new ImageUtil();
                        mBitmap = iu.readBitmap(mContext, R.drawable.recycle_bin );
                        mBitmap = ImageUtil.getRoundedCornerBitmap( mBitmap );
                        LauncherApplication.getInstance().mBitmaps.put( appInfo.getPackagename(), mBitmap );
                    }
                    // Without a bitmap the icon view keeps whatever image the inflated layout
                    // gives it.
                    if( mBitmap != null )
                        item_icon.setImageBitmap( mBitmap );
                    item_name.setText( appInfo.getAppname() );
                    // The click listener goes on the focus image, the same view that gets the
                    // focus listener below.
                    item_focus.setOnClickListener( new AppOnClickLisener_To_Clear_Activity(appInfo) );
                }
                else if( appInfo.getPackagename().equals( ActivityAPP.KEY_APP_PACKAGENAME_MARKET ))
                {
                    if( LauncherApplication.getInstance().mBitmaps.containsKey( appInfo.getPackagename() ) )
                    {
                        mBitmap = LauncherApplication.getInstance().mBitmaps.get( appInfo.getPackagename() );
                        
                    }
                    else
                    {
                        ImageUtil iu = new ImageUtil();
                        mBitmap = iu.readBitmap(mContext, R.drawable.app_store );
                        mBitmap = ImageUtil.getRoundedCornerBitmap( mBitmap );
                        LauncherApplication.getInstance().mBitmaps.put( appInfo.getPackagename(), mBitmap );
                    }
                    if( mBitmap != null )
                        item_icon.setImageBitmap( mBitmap );
                    item_name.setText( appInfo.getAppname() );
                    item_focus.setOnClickListener( new AppOnClickLisener_To_Market_Activity(appInfo) );
                }
                else if( appInfo.getPackagename().equals(ActivityAPP.KEY_APP_PACKAGENAME_WIFIMANAGER))
                {
                    // Same cache-then-bundled-drawable pattern as the clear and market entries;
                    // only the drawable and listener differ.
                    if( LauncherApplication.getInstance().mBitmaps.containsKey( appInfo.getPackagename() ) )
                    {
                        mBitmap = LauncherApplication.getInstance().mBitmaps.get( appInfo.getPackagename() );
                        
                    }
                    else
                    {
                        ImageUtil iu = new ImageUtil();
                        mBitmap = iu.readBitmap(mContext, R.drawable.network_wireless );
                        mBitmap = ImageUtil.getRoundedCornerBitmap( mBitmap );
                        LauncherApplication.getInstance().mBitmaps.put( appInfo.getPackagename(), mBitmap );
                    }
                    if( mBitmap != null )
                        item_icon.setImageBitmap( mBitmap );
                    item_name.setText( appInfo.getAppname() );
                    
                    
                    item_focus.setOnClickListener( new AppOnClickLisener_To_Wireless_Activity(appInfo) );
                }
                else if( appInfo.getPackagename().equals(ActivityAPP.KEY_APP_PACKAGENAME_SETTING))
                {
                    if( LauncherApplication.getInstance().mBitmaps.containsKey( appInfo.getPackagename() ) )
                    {
                        mBitmap = LauncherApplication.getInstance().mBitmaps.get( appInfo.getPackagename() );
                        
                    }
                    else
                    {
                        ImageUtil iu = new ImageUtil();
                        mBitmap = iu.readBitmap(mContext, R.drawable.setting );
                        mBitmap = ImageUtil.getRoundedCornerBitmap( mBitmap );
                        LauncherApplication.getInstance().mBitmaps.put( appInfo.getPackagename(), mBitmap );
                    }
                    if( mBitmap != null )
                        item_icon.setImageBitmap( mBitmap );
                    item_name.setText( appInfo.getAppname() );
                    
                    item_focus.setOnClickListener( new AppOnClickLisener_To_Setting_Activity(appInfo) );
                }
                else if( appInfo.getPackagename().equals(ActivityAPP.KEY_APP_PACKAGENAME_WEATHER))
                {
                    // Weather and news entries follow the same pattern and open in-launcher
                    // screens.
                    if( LauncherApplication.getInstance().mBitmaps.containsKey( appInfo.getPackagename() ) )
                    {
                        mBitmap = LauncherApplication.getInstance().mBitmaps.get( appInfo.getPackagename() );
                        
                    }
                    else
                    {
                        ImageUtil iu = new ImageUtil();
                        mBitmap = iu.readBitmap(mContext, R.drawable.bg_app_icon_weather );
                        mBitmap = ImageUtil.getRoundedCornerBitmap( mBitmap );
                        LauncherApplication.getInstance().mBitmaps.put( appInfo.getPackagename(), mBitmap );
                    }
                    if( mBitmap != null )
                        item_icon.setImageBitmap( mBitmap );
                    item_name.setText( appInfo.getAppname() );
                    
                    item_focus.setOnClickListener( new AppOnClickLisener_To_weather_Activity(appInfo) );
                }
                else if( appInfo.getPackagename().equals(ActivityAPP.KEY_APP_PACKAGENAME_NEWS))
                {
                    
                    if( LauncherApplication.getInstance().mBitmaps.containsKey( appInfo.getPackagename() ) )
                    {
                        mBitmap = LauncherApplication.getInstance().mBitmaps.get( appInfo.getPackagename() );
                        
                    }
                    else
                    {
                        ImageUtil iu = new ImageUtil();
                        mBitmap = iu.readBitmap(mContext, R.drawable.bg_app_icon_news );
                        mBitmap = ImageUtil.getRoundedCornerBitmap( mBitmap );
                        LauncherApplication.getInstance().mBitmaps.put( appInfo.getPackagename(), mBitmap );
                    }
                    if( mBitmap != null )
                        item_icon.setImageBitmap( mBitmap );
                    item_name.setText( appInfo.getAppname() );
                    item_focus.setOnClickListener( new AppOnClickLisener_To_News_Activity(appInfo) );
                }
                else
                { 
                    // Ordinary apps: a cache hit reuses the bitmap, and a miss converts the
                    // installed package's drawable and rounds it.
                    if( LauncherApplication.getInstance().mBitmaps.containsKey( appInfo.getPackagename() ) )
                    {
                        mBitmap = LauncherApplication.getInstance().mBitmaps.get( appInfo.getPackagename() );
                        
                    }
                    else
                    {
                        Drawable d = PackageUtil.getDrawable(mContext, appInfo.getPackagename());
                        // When no drawable is found, nothing is cached, so the lookup runs again
                        // the next time a page with this entry is built.
                        if( d != null )
                        {
                            mBitmap = ImageUtil.convertDrawable2BitmapSimple(d );
                            mBitmap = ImageUtil.getRoundedCornerBitmap( mBitmap );
                            LauncherApplication.getInstance().mBitmaps.put( appInfo.getPackagename(), mBitmap );
                        }
                    }
                    if( mBitmap != null )
                        item_icon.setImageBitmap( mBitmap );
                    item_name.setText( appInfo.getAppname() );

                    // Starts the real package, counts the launch, or drops the entry if the
                    // package is gone.
                    item_focus.setOnClickListener(new AppOnClickLisener(appInfo));
                }
                
                // Focus handling is the same for every entry type: it scales the cell container
                // and switches the label colour.
                item_focus.setOnFocusChangeListener( new OnFocusChangeListener() {
                    
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if( hasFocus )
                        { 
                            SoundUtils.getInstance().focus();
                            
                            // Grows the cell to 110% about its centre over 300 ms. fillAfter holds
                            // the enlarged size after the animation ends, so the cell stays big
                            // while focused.
                            ScaleAnimation scalea = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scalea.setInterpolator(new AccelerateInterpolator());
                            scalea.setFillAfter( true );
                            scalea.setDuration( 300 );
                            
                            item_rela.startAnimation(scalea);
                            // The focused label uses white2, and an unfocused one returns to
                            // white.
                            item_name.setTextColor(mContext.getResources().getColor(R.color.white2));
                        }
                        else
                        { 
                            // The reverse animation always starts at 1.1. If focus leaves during
                            // the grow, the cell jumps to full size before shrinking back to 1.0.
                            ScaleAnimation scalea = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scalea.setInterpolator(new AccelerateInterpolator());
                            scalea.setFillAfter( true );
                            scalea.setDuration( 300 );
                            
                            item_rela.startAnimation( scalea );
                            
                            item_name.setTextColor(mContext.getResources().getColor(R.color.white));
                        }

                        
                    }
                });

                
                // Each cell is a fixed 214 by 230 pixels, with no scaling for screen density.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_lp, 230);
                childLinearLayout.addView( convertView , lp);

            }
            
            // Each row is 5 × 214 = 1070 pixels wide even when it holds fewer cells, so cells in a
            // partial row sit in the same columns as in a full row.
            LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(width_lp * SIZE,ViewGroup.LayoutParams.MATCH_PARENT);
            linearlayout1.addView(childLinearLayout, linearparams);
        }
        
        // Centres the fixed-width grid horizontally within this page.
        setGravity(Gravity.CENTER_HORIZONTAL);
        
        addView(linearlayout1);
    
    }
     
    /**
     * Listener for ordinary entries. An installed package gets its stored launch count raised and
     * is then started. A missing package gets a toast, and its stored entry is deleted.
     */
    private class AppOnClickLisener implements View.OnClickListener
    {
        private AppInfo appInfo;
        public AppOnClickLisener(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }
        
        @Override
        public void onClick(View v) {
            final String pkgname = appInfo.getPackagename();
            final String className = appInfo.getClassname();
            
            // Installation is checked with pkgname before pkgname is tested for null below.
            if( PackageUtil.isPackageAlreadyInstalled( mContext, pkgname ) )
            {   
                // The count is changed on the shared AppInfo object, for example from 4 to 5,
                // before UpdateAppInfo stores the whole object.
                int count = appInfo.getCount();
                appInfo.setCount( ++count );
                final APPManager appManager = new APPManager();
                appManager.UpdateAppInfo( appInfo ); 
                Log.d(TAG, "className:" + className);
                
                if( pkgname != null )
                {
                    // The package's launch intent is preferred. openApp runs only when the package
                    // declares none, and it uses the stored class name when one exists.
                    final Intent intent = mContext.getPackageManager().getLaunchIntentForPackage( pkgname );
                    
                    if( intent != null )
                    {
                        Log.d(TAG,"intent != null");
                        
                        mContext.startActivity( intent );
                    }
                    else
                    {
                        if( className != null ) 
                            PackageUtil.openApp(mContext, pkgname, className);
                        else
                            PackageUtil.openApp(mContext, pkgname);
                    }
                    
                }
                
            }
            else
            {
                // Shows a fixed toast and deletes the stored record; nothing here removes the cell
                // from this page.
                LauncherUtil.sendToast(mContext, "程序已卸载");
                
                APPManager appManager = new APPManager();
                appManager.DeleteAppInfo( pkgname );
                
                return;
            }
        }
        
    }
    
    /**
     * Opens the weather screen. FLAG_ACTIVITY_SINGLE_TOP reuses that activity when it is already
     * on top instead of stacking another copy.
     */
    private class AppOnClickLisener_To_weather_Activity implements View.OnClickListener
    {
        private AppInfo appInfo;
        public AppOnClickLisener_To_weather_Activity(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, ActivityWeather.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
            mContext.startActivity(intent);
            
        }
        
    }
    
    /**
     * Same pattern, targeting ActivityNews.
     */
    private class AppOnClickLisener_To_News_Activity implements View.OnClickListener
    {
        private AppInfo appInfo;
        public AppOnClickLisener_To_News_Activity(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, ActivityNews.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
            mContext.startActivity(intent);
            
        }
        
    }
    
    /**
     * Same pattern, targeting ActivityCenter for the settings entry.
     */
    private class AppOnClickLisener_To_Setting_Activity implements View.OnClickListener
    {
        private AppInfo appInfo;
        public AppOnClickLisener_To_Setting_Activity(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, ActivityCenter.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
            mContext.startActivity(intent);
       
        }
        
    }
    
    /**
     * Same pattern, targeting WSActivity for the wireless entry.
     */
    private class AppOnClickLisener_To_Wireless_Activity implements View.OnClickListener
    {
        private AppInfo appInfo;
        
        public AppOnClickLisener_To_Wireless_Activity(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, WSActivity.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
            mContext.startActivity(intent);
       
        }
        
    }
    
    /**
     * Opens no screen. Each click runs clean on a new ClaerManager with this view's context.
     */
    private class AppOnClickLisener_To_Clear_Activity implements View.OnClickListener
    {
        private AppInfo appInfo;
        public AppOnClickLisener_To_Clear_Activity(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }
        
        @Override
        public void onClick(View v) {
            
            new ClaerManager().clean( mContext );
        }
        
    }
    
    /**
     * Same single-top pattern, targeting ActivityMarket.
     */
    private class AppOnClickLisener_To_Market_Activity implements View.OnClickListener
    {
        private AppInfo appInfo;
        public AppOnClickLisener_To_Market_Activity(AppInfo appInfo)
        {
            this.appInfo = appInfo;
        }
        
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, ActivityMarket.class );
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
            mContext.startActivity(intent);
       
        }
        
    }

}
