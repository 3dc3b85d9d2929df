package com.melmetro.android.game.yopuzzle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.melmetro.android.game.yopuzzle.util.Base64Encoder;
import com.melmetro.android.game.yopuzzle.util.DeviceIdentifier;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides methods to be called from the embedded browser 
 */
public class WebBridge {
    
    /**
     * Calls from the page arrive on a WebView background thread, not the UI thread, so actions are
     * forwarded as handler messages. While this is null, every forwarding method drops the call.
     */
    private Handler handler;
	private Context context;
	private PuzzleDataStore storage;
	
	public WebBridge(Context c){
		context = c;
		handler = null;
		storage = PuzzleDataStore.getInstance(context);
	}
	
	public void setUIHandler(Handler hdr){
		handler = hdr;
	}
	
	/**
	 * Called when the album was selected
	 */
    @JavascriptInterface
    public void selected_album(String albumID, 
    		                   String albumName, 
    		                   int total){
    	// Calls missing a handler, an album ID or an album name are dropped.
    	if(!(handler == null || 
    	     albumID == null || 
    	     albumID.length() == 0 || 
    	     albumName == null || 
    	     albumName.length() == 0)){
    		
    		int msg = 4;
    		// albumID must be a decimal integer; otherwise Integer.parseInt throws
    		// NumberFormatException out of this call.
    		int albumVal = Integer.parseInt(albumID);
    		int galleryType = 2;
    		// IDs below -4 are rejected. IDs -1 to -4 are special albums allowed to be empty; all
    		// others need at least one image.
    		boolean validInput = (albumVal >= -4);
    		if(validInput){
    			//check image amount
    			validInput = (albumVal < 0 || total > 0);
    		}
    		if(validInput){
    			switch(albumVal){
    			case -1:{
    				galleryType = 0;
    				msg = 4;
    				break;
    				}
    			case -2:{
    				galleryType = 1;
    				msg = 4;
    				break;
    				}
    			case -3:{
    				galleryType = 3;
    				msg = 19;
    				break;
    				}
    			case -4:{
    				galleryType = 4;
    				msg = 18;
    				break;
    				}
    			// Zero and positive IDs keep gallery type 2 and message 4.
    			default:
    				break;
    			}
    			GalleryItem gallery = new GalleryItem(albumID, 
    					albumName, total, galleryType, null);
    			GalleryEntry entry = new GalleryEntry();
    			entry.gallery = gallery;
    			entry.mode = 0;
    			Message m = new Message();
    			m.what = msg;
    			m.obj = entry;
    			handler.sendMessage(m);
    		}
    	}
    }
    
    /**
     * Not annotated, so only Java code can call it. It overwrites the type of the caller's album
     * object with 3.
     */
    public void selected_external_gallery(GalleryItem album, int idx){
        if(handler != null){
            album.type = 3;
            GalleryEntry entry = new GalleryEntry();
            entry.gallery = album;
            entry.mode = 0;
            entry.index = idx;
            Message m = new Message();
            m.what = 4;
            m.obj = entry;
            handler.sendMessage(m);
        }
    }
    
    /** 
     * Called when "Challenge" button for Master Mode was clicked.
     * customWidth and customHeight are only checked when challengeType is 2.
     */
    @JavascriptInterface
    public void challenge_master(String fileName,
    		String imgDesc,
    		int levelCount,
    		int minLevel,
            int challengeType,
            int customWidth,
            int customHeight,
            int sound,
            int bgTheme,
            int toolTheme,
            int autoRotate){
        // Accepts a levelCount of 1 or more, a minLevel of 1 to 8 and a challengeType of 0 to 2.
        if(!(handler == null ||  
             levelCount < 1 ||
             minLevel <= 0 ||
             minLevel >= 9 ||
             challengeType <= -1 ||
             challengeType >= 3 ||
             (challengeType == 2 && 
              (customWidth < 1 || customHeight < 1)))){
                    BoardConfig board = new BoardConfig(
                       minLevel, challengeType, customWidth, customHeight,
                       sound, bgTheme, toolTheme, autoRotate);
                    GalleryItem gallery = 
                            new GalleryItem(fileName, imgDesc, levelCount,
                                    2, null);
            
                    GalleryEntry entry = new GalleryEntry();
                    entry.config = board;
                    entry.gallery = gallery;
                    entry.mode = 1;
                    
                    Message m = new Message();
                    m.what = 10;
                    m.obj = entry;
                    handler.sendMessage(m);
        }
    }
    
    /**
     * Called when a bottle was selected
     */
    @JavascriptInterface
    public void selected_bottle(String fileName,
    		String imgDesc,
            int level,
            int customWidth,
            int customHeight,
            int sound,
            int bgTheme,
            int toolTheme,
            int autoRotate){
        // Level must be 1 to 8 and both custom dimensions at least 1. The board is always built
        // with challenge type 2.
        if(!(handler == null ||  
                level <= 0 ||
                level >= 9 ||
                customWidth < 1 ||
                customHeight < 1)){
                       BoardConfig board = new BoardConfig(
                          level, 
                          2, 
                          customWidth, customHeight,
                          sound, bgTheme, toolTheme, autoRotate);
                       GalleryItem gallery = new GalleryItem();
                       gallery.id = fileName;
                       gallery.name = imgDesc;
                       gallery.type = 5;
            
                       GalleryEntry entry = new GalleryEntry();
                       entry.config = board;
                       entry.gallery = gallery;
                       entry.mode = 2;
                       
                       Message m = new Message();
                       m.what = 11;
                       m.obj = entry;
                       handler.sendMessage(m);
        }
	}

	/**
	 * Called when the signed in button is clicked
	 */
	@JavascriptInterface
	public void on_signin(){
		// Like the other button hooks, this sends an empty message and does nothing until a
		// handler is set.
		if(handler != null){
			handler.sendEmptyMessage(14);
		}
	}

	/**
	 * Called when the signed out button is clicked
	 */
	@JavascriptInterface
	public void on_signout(){
		if(handler != null){
			handler.sendEmptyMessage(15);
		}
	}
	
    /**
     * Called when user wants to share the game
     */
    @JavascriptInterface
    public void share_game(){
        if(handler != null){
            handler.sendEmptyMessage(22);
        }
    }
    
    /**
     * Called when user wants to review the game
     */
    @JavascriptInterface
    public void review_game(){
        if(handler != null){
            handler.sendEmptyMessage(7);
        }
    }
	
    /**
     * Popup a toast for the given message
     */
    @JavascriptInterface
    public void show_toast(String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Given a file name refers to an asset, return its base64 string. Null is
     * returned if the file isn't found. Note for large sized file, it may 
     * cause memory shortage.
     */
    @JavascriptInterface
    public String get_file_base64(String n){
        String result = null;
        byte[] buff;
        try {
            InputStream is = context.getAssets().open(n);
            buff = new byte[is.available()];
            is.read(buff);
            is.close();
            result = Base64Encoder.encode(buff);
        } catch (IOException e) {
            result = null;
        }
        return result;
    }
    
    /**
     * Given a file name refers to an asset, return an image data url. Null 
     * is returned if the file isn't found. Note for large sized file, it may 
     * cause memory shortage.
     */
    @JavascriptInterface
    public String get_img_data_url(String n){
        String result = get_file_base64(n);
        
        if(result != null){
            // The MIME type is fixed as image/jpg, whatever the asset's real format.
            result = "data:image/jpg;base64," + result;
        }
        
        return result;
    }
    
	@JavascriptInterface
	public void disable_banner_ad(){
		if(handler != null){
			handler.sendEmptyMessage(32);
		}
	}
	
	@JavascriptInterface
	public void enable_banner_ad(){
		if(handler != null){
			handler.sendEmptyMessage(31);	
		}
	}
	
	@JavascriptInterface
	public void disable_fullscreen_ad(){
		if(handler != null){
			handler.sendEmptyMessage(34);
		}
	}
	
	@JavascriptInterface
	public void enable_fullscreen_ad(){
		if(handler != null){
			handler.sendEmptyMessage(33);
		}
	}
	
	/**
	 * Show a full screen ad. The "code" argument is not used.
	 */
	@JavascriptInterface
	public void show_fullscreen_ad(int code){
		if(handler != null){
			handler.sendEmptyMessage(29);
		}
	}
	
	@JavascriptInterface
	public int get_platform(){
		return 0;
	}
	
	/**
	 * Get current app version code
	 */
	@JavascriptInterface
	public int get_ver_code(){
		String pkgName = context.getPackageName();
		// Stays -1 if the package lookup throws.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
		} catch (Exception e) {
		}
		return verCode;
	}
	
	/**
	 * Get the application's package name
	 */
	@JavascriptInterface
	public String get_pkg_name(){
		return context.getPackageName();
	}
	
	/**
	 * Get the identifier for current device
	 */
	@JavascriptInterface
	public String get_device_id(){
		return DeviceIdentifier.getDeviceId(context);
	}
	
	/**
	 * Get the price, 0 is always returned
	 */
	@JavascriptInterface
	public int get_price(){
		return 0;
	}

}
