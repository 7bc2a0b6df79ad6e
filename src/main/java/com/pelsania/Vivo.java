/*
 * Connects a cocos2d-x game to the vivo union SDK for login, exit and payment, and to the vivo ad
 * SDK for splash, banner, interstitial and rewarded video ads. Everything is static. initPlugin
 * must run first: its parseConfig fills the app, pay and ad ids that every later call reads,
 * registers the login callback and starts the splash ad. Results go back to the game through
 * OpenSDK.invokeCallback, with a first argument of 0 for account events, 2 for payment and 3 for
 * reward video. Ad work is mostly posted to the UI thread, and each ad kind keeps its instance and
 * ready flag in static fields that the preload, show and hide paths replace or clear. The nested
 * VivoSignUtils builds the MD5 order signature that payForProduct sends.
 */
package com.pelsania;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.OpenSDK;
import org.json.JSONObject;

public class Vivo {
    private static final String TAG = "Vivo";
    /**
     * openId from the most recent successful login. It is null until then, and it keys
     * s_mapUserInfo and is passed as the ext uid of each order.
     */
    private static String s_str_UID;
    /**
     * Set to true only inside the login callback. The logout callback leaves it unchanged.
     */
    private static boolean s_isLogined;
    /**
     * Registered with the union SDK in parseConfig, so login results arrive only after initPlugin
     * has run.
     */
    private static VivoAccountCallback s_login_callback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String userName, String openId, String authToken) {
            Log.d(TAG, "[userName]:" + userName);
            Log.d(TAG, "[openId]:" + openId);
            Log.d(TAG, "[authToken] received");

            // Stored before the JSON is built, so the uid is kept even if building the profile
            // throws.
            s_str_UID = openId;
            try {
                JSONObject obj = new JSONObject();
                // Prefixes the openId, so an openId of "abc" becomes the unionid "vivo_abc".
                obj.put("unionid", "vivo_" + s_str_UID);
                obj.put("avatarUrl", "");
                obj.put("nickName", userName);
                // Math.random() is in [0,1), so the cast yields 0, 1 or 2.
                obj.put("sex", (int)(Math.random() * 3));
                obj.put("token", authToken);
                obj.put("osType", "android");
                obj.put("platform", "vivo");
                // The flag and the cached profile are set before the game is told (0,0). If any
                // put throws first, neither is set and the game gets no success callback.
                s_isLogined = true;
                s_mapUserInfo.put(s_str_UID, obj.toString());

                OpenSDK.invokeCallback(0, 0, "登录成功");
            } catch (Exception e) {
                Log.d(TAG, "account login Exception");
                e.printStackTrace();
            }
            // Runs outside the try, so session verification is sent even when building the profile
            // failed.
            reqVerifySession(authToken);
            popToast("登录成功");
        }

        @Override
        public void onVivoAccountLogout(int code) {
            // Logout is reported as (0,1). The cached profile and s_isLogined are not touched.
            OpenSDK.invokeCallback(0, 1, "登出");
        }

        @Override
        public void onVivoAccountLoginCancel() {
            popToast("取消登录");
        }
    };

    /**
     * These three and the ad ids stay null until parseConfig runs.
     */
    private static String appId = null;
    private static String cpId = null;
    private static String payKey = null;
    /**
     * Parsing is posted to the UI thread, so the ids are not set yet when this method returns on
     * another thread.
     */
    public static void initPlugin(final String jsonStr) {
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                parseConfig(jsonStr);
            }
        });
    }

    /**
     * Label of the last request sent. There is one shared HTTP callback, so only the latest label
     * is kept and logged.
     */
    private static String s_dataType;
    private static OpenSDK.iHttpResultCallback s_http_callback = new OpenSDK.iHttpResultCallback() {
        @Override
        public void procResult(String data) {
            Log.d(TAG, s_dataType + " : " + data);
            s_dataType.equals("reqVerifySession");
        }
    };

    /**
     * Expects a top-level "Vivo" object with all nine keys. A missing key or a wrong type throws
     * into the catch, and then the callback registration and splash ad are skipped. Fields read
     * before the failing key keep their new values.
     */
    private static void parseConfig(String config){
        try {
            JSONObject curConfig = new JSONObject(config);
            JSONObject vivoConfig = curConfig.getJSONObject("Vivo");
            appId = vivoConfig.getString("appId");
            cpId = vivoConfig.getString("cpId");
            payKey = vivoConfig.getString("payKey");
            adsAppId = vivoConfig.getString("adsAppId");
            bannerPos = vivoConfig.getInt("bannerPos");
            bannerId = vivoConfig.getString("bannerId");
            fullId = vivoConfig.getString("fullscreenId");
            splashId = vivoConfig.getString("splashId");
            rewardId = vivoConfig.getString("rewardVideoId");

            // The result is not used here. showSplashAd repeats the check and stops when it fails.
            checkPermissions();
            // Initializes the ad manager with adsAppId. It must come before showSplashAd below,
            // which loads the first ad.
            setActivityCallback();
            VivoUnionSDK.registerAccountCallback(OpenSDK.s_activity, s_login_callback);
            showSplashAd();
        }catch(Exception ex){
            Log.e(TAG, "Vivo initPlugin error: "+ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Both permissions must be granted. The && short-circuits, so storage is not checked when
     * phone state is missing.
     */
    private static boolean checkPermissions(){
        return OpenSDK.checkPermission(Manifest.permission.READ_PHONE_STATE) && OpenSDK.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void setActivityCallback() {
        VivoAdManager.getInstance().init(OpenSDK.s_activity.getApplication(), adsAppId);

        // Each lifecycle hook is empty, and onKeyDown returns false for every key.
        OpenSDK.addActivityCallback(new OpenSDK.iActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) { }

            @Override
            public void onDestroy() { }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }

            @Override
            public void onNewIntent(Intent intent) { }

            @Override
            public void onPause() { }

            @Override
            public void onRestart() { }

            @Override
            public void onResume() { }

            @Override
            public void onStop() { }
        });
    }

    /**
     * Posting through runOnUiThread lets SDK callbacks on other threads show a toast.
     */
    private static void popToast(CharSequence str){
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OpenSDK.s_activity,  str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a form body "token=<URL-encoded token>". If encoding throws, for example on a null
     * token, params stays empty and the request is still sent.
     */
    private static void reqVerifySession(String token) {
        String params = "";
        try {
            params += "token=" + URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {
            Log.d(TAG, "reqVerifySession Exception");
            e.printStackTrace();
        }
        // Set before sending so that s_http_callback logs the response under this label.
        s_dataType = "reqVerifySession";
        OpenSDK.httpSend("https://agent.example/agent/vivo/verifySession.php", params, s_http_callback);
    }
    /**************************** activityApi ****************************/
    public static boolean isLogined() {
        return s_isLogined;
    }

    /**
     * Shows the union SDK exit dialog rather than a plain sign-out. Confirming finishes every
     * activity in the task and then ends the process with System.exit(0). Cancelling does nothing.
     */
    public static void logout() {
        VivoUnionSDK.exit(OpenSDK.s_activity, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                OpenSDK.s_activity.finishAffinity();
                System.exit(0);	
            }

            @Override
            public void onExitCancel(){	}
        });


    }

    public static void login(){
        // The outcome arrives only through s_login_callback, which parseConfig must already have
        // registered.
        VivoUnionSDK.login(OpenSDK.s_activity);
    }

    /**
     * Maps openId to the profile JSON string. A second login with the same openId overwrites its
     * entry.
     */
    private static HashMap<String, String> s_mapUserInfo = new HashMap<String, String>();
    public static String getUserInfo(){
        // Before any login, s_str_UID is null and no entry has that key, so the caller gets "".
        if (!s_mapUserInfo.containsKey(s_str_UID)) {
            return "";
        }
        return s_mapUserInfo.get(s_str_UID);
    }

    /*****************************pay********************************/
    private static HashMap<String, String> s_payParam = new HashMap<String, String>();
    /**
     * Result code 0 sends (2,0,"cpOrderNo,transNo"). Any other code sends (2,1,...) with the
     * result object's toString().
     */
    private static VivoPayCallback s_VivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
			if (resultCode == 0) {
                OpenSDK.invokeCallback(2, 0,
                    orderResultInfo.getCpAgreementNo()+","+orderResultInfo.getTransNo()
                );
			} else {
                OpenSDK.invokeCallback(2, 1,
                orderResultInfo.toString()
            );
			}
        }
    };

    /**
     * Expects JSON with Product_Id, Role_Id and Product_Price. If any is missing, the method
     * returns without telling the game. Product_Price is read as yuan.
     */
    public static void payForProduct(String config){
        String productId, roleId, price;
        try {
            JSONObject json = new JSONObject(config);
            productId = json.getString("Product_Id");
            roleId = json.getString("Role_Id");
            price = json.getString("Product_Price");
            Log.d(TAG, "product Id: " + productId + ", roleId: " + roleId + ", " + s_str_UID);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        // Cleared so that keys from an earlier order cannot enter this order's signature.
        s_payParam.clear();
        s_payParam.put("appId", appId);
        // A random UUID without hyphens gives a 32-character hex order number.
        s_payParam.put("cpOrderNumber", UUID.randomUUID().toString().replaceAll("-", ""));
        // Converts to fen. "6.00" gives 600, and "0.1" gives 0.1f*100 ≈ 10.0000001, which rounds
        // to 10. A non-numeric price throws NumberFormatException outside the try, so it reaches
        // the caller.
        int priceFen = Math.round(Float.parseFloat(price) * 100);
        s_payParam.put("orderAmount", String.valueOf(priceFen));
        s_payParam.put("productName", "购买商品");
        s_payParam.put("productDesc", "金币或积分");
        s_payParam.put("notifyUrl", "http://agent.example/agent/vivo/procNotify.php");
        // Carries "productId,roleId", for example "p1,r9", so the notify handler can match the
        // order.
        s_payParam.put("extInfo", productId + "," + roleId);
        // The signature covers every non-empty value in s_payParam. The builder below must pass
        // exactly the same values, so it reads them back from the map. The ext uid is not in the
        // map, so it is not signed.
        String vivoSign = VivoSignUtils.getVivoSign(s_payParam, payKey);

        final VivoPayInfo payInfo = new VivoPayInfo.Builder()
            .setAppId(appId)
            .setCpOrderNo(s_payParam.get("cpOrderNumber"))
            .setOrderAmount(s_payParam.get("orderAmount"))
            .setProductName(s_payParam.get("productName"))
            .setProductDesc(s_payParam.get("productDesc"))
            .setNotifyUrl(s_payParam.get("notifyUrl"))
            .setExtInfo(s_payParam.get("extInfo"))
            .setExtUid(s_str_UID)
            .setVivoSignature(vivoSign)
            .build();
        // payV2 is called on the UI thread, and its result comes back through s_VivoPayCallback.
        OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.payV2(OpenSDK.s_activity, payInfo, s_VivoPayCallback);
            }
        });
    }

    /********************************Ads**************************************/
    private static String bannerId = null;
	/**
	 * The default 4 means bottom, but parseConfig overwrites it from the config.
	 */
	private static int bannerPos = 4;
	private static String fullId = null;
	private static String splashId = null;
	private static String rewardId = null;

    private static String adsAppId = null;
    private static VivoSplashAd s_splashAd = null;
    private static VivoInterstitialAd s_interstitialAd = null;
    /**
     * Becomes true only in the preload listener's onAdReady, and is cleared by hideFullScreenAd
     * and do_preloadFullScreenAd.
     */
    private static boolean  s_is_inter_loaded = false;

    /**
     * Cached once and reused. s_container is the panel window that holds the banner view, and it
     * exists only while a banner is shown.
     */
    private static WindowManager s_wm = null;
    private static FrameLayout s_container = null;
    private static VivoBannerAd s_bannerAd = null;

    private static VivoVideoAd s_videoAd =  null;
	/**
	 * Becomes true only in onAdLoad of either reward listener, and is reset before each new load
	 * and by hideRewardAd.
	 */
	private static boolean s_video_loaded = false;

    // adsType: 0 banner, 1 fullscreen, 4 reward video
    public static void preloadAds(int adsType) {
		// Only types 1 and 4 are preloaded. Banners (0) and any other value do nothing.
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adsType == 1)
					preloadFullScreenAd();
				else if (adsType == 4)
					preloadRewardAd();
			}
		});
    }

    public static void showAds(int adsType){
		// Types other than 0, 1 and 4 are ignored. The same applies in hideAds.
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsType == 1){
                    showFullScreenAd();
                }else if (adsType == 0){
                    showBannerAd();
                }else if (adsType == 4){
                    showRewardAd();
                }
            }
        });
    }

    public static void hideAds(int adsType){
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adsType == 1){
                    hideFullScreenAd();
                }else if (adsType == 0){
                    hideBannerAd();
                }else if (adsType == 4){
                    hideRewardAd();
                }
            }
        });
    }

    /**
     * Runs once from parseConfig. It needs both permissions and a non-empty splashId, and waits up
     * to 4000 ms for an ad.
     */
    private static void showSplashAd() {
		if (!checkPermissions()) {
			Log.d(TAG, "no enough permissions for ads");
			return;
		}
        if (TextUtils.isEmpty(splashId)) {
            Log.e(TAG, "splashId is null.");
            return;
        }

        SplashAdParams.Builder builder = new SplashAdParams.Builder(splashId);
        builder.setFetchTimeout(4000);
		builder.setAppTitle("");
		builder.setAppDesc("");
		// Landscape maps to splash orientation 2, and portrait or undefined maps to 1.
		int orientation = OpenSDK.s_activity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			builder.setSplashOrientation(2);
		} else {
			builder.setSplashOrientation(1);
		}
		s_splashAd = new VivoSplashAd(OpenSDK.s_activity, new SplashAdListener() {
			@Override
			public void onNoAD(AdError error) {
				Log.d(TAG, "Splash onNoAD: " + error.getErrorMsg());
				// Both the no-ad and dismissed paths close the splash and clear the reference, so
				// the splash is released whichever way it ends.
				if (s_splashAd != null) {
					s_splashAd.close();
					s_splashAd = null;
				}
			}

			@Override
			public void onADPresent() {
				Log.d(TAG, "Splash onADPresent");
			}

			@Override
			public void onADClicked() {
				Log.d(TAG, "Splash onADClicked");
			}

			@Override
			public void onADDismissed() {
				Log.d(TAG, "Splash onADDismissed");
				if (s_splashAd != null) {
					s_splashAd.close();
					s_splashAd = null;
				}
			}
		}, builder.build());
		s_splashAd.loadAd();
    }

    /**
     * If a preloaded ad is ready, it is shown at once. Otherwise the old instance is dropped, and
     * a new one is built that shows itself on onAdReady. Called on the UI thread, runOnUiThread in
     * hideFullScreenAd runs immediately, so the old reference is cleared before the new one is
     * assigned.
     */
    private static void do_showFullScreenAd() {
        if (s_interstitialAd != null) {
			if (s_is_inter_loaded) {
				s_interstitialAd.showAd();
				return;
			} else {
				hideFullScreenAd();
            }
        }
        if (TextUtils.isEmpty(fullId)) {
            Log.e(TAG, "fullId is null.");
            return;
        }

        InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(fullId);
		// This listener never sets s_is_inter_loaded. After this path, the next showAds(1) without
		// a preload builds and loads a fresh instance again.
		s_interstitialAd = new VivoInterstitialAd(OpenSDK.s_activity, builder.build(), new IAdListener() {
			@Override
			public void onAdShow() {
				Log.d(TAG, "showFullAds onAdShow");
			}

			@Override
			public void onAdFailed(VivoAdError error) {
				Log.d(TAG, "showFullAds onAdFailed: " + error.getErrorMsg());
			}

			@Override
			public void onAdReady() {
				Log.d(TAG, "showFullAds onAdReady");
				// Showing is posted to the UI thread because the listener may be called on another
				// thread.
				OpenSDK.s_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						s_interstitialAd.showAd();
					}
				});
			}

			@Override
			public void onAdClick() {
				Log.d(TAG, "showFullAds onAdClick");
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "showFullAds onAdClose");
			}
		});
		s_interstitialAd.load();
    }

    private static void showFullScreenAd() {
		try {
			do_showFullScreenAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Only drops the reference and the ready flag. The action runs at once on the UI thread and is
	 * queued when called from any other thread.
	 */
	private static void hideFullScreenAd() {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_is_inter_loaded = false;
				if (s_interstitialAd != null) {
					s_interstitialAd = null;
				}
			}
		});
	}

    /**
     * Replaces any current instance and resets the flag before loading. onAdReady only marks the
     * ad ready, and a later showAds(1) displays it.
     */
    private static void do_preloadFullScreenAd() {
        if (TextUtils.isEmpty(fullId)) {
            Log.e(TAG, "fullId is null.");
            return;
        }

		s_is_inter_loaded = false;
        InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(fullId);
		s_interstitialAd = new VivoInterstitialAd(OpenSDK.s_activity, builder.build(), new IAdListener() {
			@Override
			public void onAdShow() {
				Log.d(TAG, "preloadFullAds onAdShow");
			}

			@Override
			public void onAdFailed(VivoAdError error) {
				Log.d(TAG, "preloadFullAds onAdFailed: " + error.getErrorMsg());
			}

			@Override
			public void onAdReady() {
				Log.d(TAG, "preloadFullAds onAdReady");
				s_is_inter_loaded = true;
			}

			@Override
			public void onAdClick() {
				Log.d(TAG, "preloadFullAds onAdClick");
			}

			@Override
			public void onAdClosed() {
				Log.d(TAG, "preloadFullAds onAdClose");
			}
		});
		s_interstitialAd.load();
    }

	private static void preloadFullScreenAd() {
		try {
			// Clears the previous instance and flag first, so a stale ready flag cannot show the
			// old ad.
			hideFullScreenAd();
			do_preloadFullScreenAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void showBannerAd() {
		// Each call tears down the previous banner and container, so every show builds a fresh
		// window and ad.
		hideBannerAd();
        if (TextUtils.isEmpty(bannerId)) {
            Log.e(TAG, "bannerId is null.");
            return;
        }
		if (s_wm == null)
			s_wm = (WindowManager)OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE);
		// hideBannerAd has just cleared s_container, so this branch runs on every call. The panel
		// is not focusable, so key input stays with the game.
		if (s_container == null) {
			WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			s_container = new FrameLayout(OpenSDK.s_activity);
			s_wm.addView(s_container, layoutParam);
			// Centres the empty panel until the ad reports ready or shown. The listeners then move
			// it to bannerPos.
			updateAdView(0);
		}
		try {
			BannerAdParams.Builder builder = new BannerAdParams.Builder(bannerId);
			// The refresh interval is 30 seconds, set here in the params and again through
			// setRefresh below.
			builder.setRefreshIntervalSeconds(30 );
			s_bannerAd = new VivoBannerAd(OpenSDK.s_activity, builder.build(), new IAdListener() {
				@Override
				public void onAdShow() {
					Log.d(TAG, "bannerAds onAdShow");
					OpenSDK.s_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateAdView(bannerPos);
						}
					});
				}

				@Override
				public void onAdFailed(VivoAdError error) {
					Log.d(TAG, "bannerAds onAdFailed: " + error.getErrorMsg());
				}

				@Override
				public void onAdReady() {
					Log.d(TAG, "bannerAds onAdReady");
					OpenSDK.s_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateAdView(bannerPos);
						}
					});
				}

				@Override
				public void onAdClick() {
					Log.d(TAG, "bannerAds onAdClick");
				}

				@Override
				public void onAdClosed() {
					Log.d(TAG, "bannerAds onAdClosed");
				}
			});
			s_bannerAd.setShowClose(true);
			s_bannerAd.setRefresh(30);
			View view = s_bannerAd.getAdView();
			// Only a non-null view is attached. Otherwise the panel stays empty.
			if (view != null) {
				s_container.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// pos: 0 center, 1 top, 2 top-left, 3 top-right, 4 bottom, 5 bottom-left, 6 bottom-right
	private static void updateAdView(int pos) {
		// Builds new params on each call. A pos outside 0 to 6 leaves gravity at its default.
		// s_container must already be added to s_wm.
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
		layoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		layoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParam.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		switch (pos) {
			case 0:
				layoutParam.gravity = Gravity.CENTER;
				break;
			case 1:
				layoutParam.gravity = Gravity.TOP;
				break;
			case 2:
				layoutParam.gravity = Gravity.TOP | Gravity.START;
				break;
			case 3:
				layoutParam.gravity = Gravity.TOP | Gravity.END;
				break;
			case 4:
				layoutParam.gravity = Gravity.BOTTOM;
				break;
			case 5:
				layoutParam.gravity = Gravity.BOTTOM | Gravity.START;
				break;
			case 6:
				layoutParam.gravity = Gravity.BOTTOM | Gravity.END;
				break;
		}
		s_wm.updateViewLayout(s_container, layoutParam);
	}

    private static void hideBannerAd() {
        // Does nothing for parts that are already null, so it can run before any banner exists.
        // The ad is destroyed before its container window is removed.
        if (s_bannerAd != null) {
            s_bannerAd.destroy();
            s_bannerAd = null;
        }
		if (s_container != null) {
			s_container.removeAllViews();
			if (s_wm != null) {
				s_wm.removeView(s_container);
			}
			s_container.destroyDrawingCache();
			s_container = null;
		}
    }

	/**
	 * The preload listener only marks the video loaded and reports playback endings. Load failures
	 * are just logged, so the game hears nothing until a show is attempted.
	 */
	private static void do_preloadRewardAd() {
		if (TextUtils.isEmpty(rewardId)) {
			Log.e(TAG, "rewardId is null.");
			return;
		}

		s_video_loaded = false;
		VideoAdParams.Builder videoAdParamBuilder = new VideoAdParams.Builder(rewardId);
		s_videoAd = new VivoVideoAd(OpenSDK.s_activity, videoAdParamBuilder.build(), new VideoAdListener() {

			@Override
			public void onAdLoad() {
				Log.d(TAG, "preloadVideoAds onAdLoad");
				s_video_loaded = true;
			}

			@Override
			public void onAdFailed(String reason) {
				Log.d(TAG, "preloadVideoAds onAdFailed");
			}

			@Override
			public void onRequestLimit() {
				Log.d(TAG, "preloadVideoAds onRequestLimit");
			}

			@Override
			public void onFrequency() {
				Log.d(TAG, "preloadVideoAds onFrequency");
			}

			@Override
			public void onNetError(String msg) {
				Log.d(TAG, "preloadVideoAds onNetError");
			}

			@Override
			public void onVideoStart() {
				Log.d(TAG, "preloadVideoAds onVideoStart");
			}

			@Override
			public void onVideoCompletion() {
				Log.d(TAG, "preloadVideoAds onVideoCompletion");
			}

			@Override
			public void onVideoClose(int position) {
				Log.d(TAG, "preloadVideoAds onVideoClose:" + position);
				// Closing before the end reports (3,-1,"abort"). Closing after completion reports
				// (3,1,"coin"), which grants the reward.
				OpenSDK.invokeCallback(3, -1, "abort");
			}

			@Override
			public void onVideoCloseAfterComplete() {
				Log.d(TAG, "preloadVideoAds onVideoCloseAfterComplete");
				OpenSDK.invokeCallback(3, 1, "coin");
			}

			@Override
			public void onVideoError(String msg) {
				Log.d(TAG, "preloadVideoAds onVideoError:" + msg);
				OpenSDK.invokeCallback(3, -1, "error");
			}
		});
		s_videoAd.loadAd();
	}

	private static void preloadRewardAd() {
		try {
			// Drops any earlier video first. From the UI thread, hideRewardAd's action runs
			// immediately, before the new instance is assigned.
			hideRewardAd();
			do_preloadRewardAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A loaded video is shown at once. Otherwise the old one is dropped and a new one is loaded
	 * that plays itself on onAdLoad.
	 */
	private static void do_showRewardAd() {
		if (s_videoAd != null) {
			if (s_video_loaded) {
				OpenSDK.s_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						s_videoAd.showAd(OpenSDK.s_activity);
					}
				});
				return;
			} else {
				hideRewardAd();
			}
		}
		if (TextUtils.isEmpty(rewardId)) {
			Log.e(TAG, "rewardId is null.");
			return;
		}

		s_video_loaded = false;
		VideoAdParams.Builder videoAdParamBuilder = new VideoAdParams.Builder(rewardId);
		s_videoAd = new VivoVideoAd(OpenSDK.s_activity, videoAdParamBuilder.build(), new VideoAdListener() {

			@Override
			public void onAdLoad() {
				Log.d(TAG, "showVideoAds onAdLoad");
				s_video_loaded = true;
				OpenSDK.s_activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						s_videoAd.showAd(OpenSDK.s_activity);
					}
				});
				
			}

			// Unlike the preload listener, this one reports every load failure to the game as
			// (3,-1,reason), so a waiting reward flow ends.
			@Override
			public void onAdFailed(String reason) {
				Log.d(TAG, "showVideoAds onAdFailed");
				OpenSDK.invokeCallback(3, -1, "failed");
			}

			@Override
			public void onRequestLimit() {
				Log.d(TAG, "showVideoAds onRequestLimit");
				OpenSDK.invokeCallback(3, -1, "limit");
			}

			@Override
			public void onFrequency() {
				Log.d(TAG, "showVideoAds onFrequency");
				OpenSDK.invokeCallback(3, -1, "frequency");
			}

			@Override
			public void onNetError(String msg) {
				Log.d(TAG, "showVideoAds onNetError");
				OpenSDK.invokeCallback(3, -1, "neterror");
			}

			@Override
			public void onVideoStart() {
				Log.d(TAG, "showVideoAds onVideoStart");
			}

			@Override
			public void onVideoCompletion() {
				Log.d(TAG, "showVideoAds onVideoCompletion");
			}

			@Override
			public void onVideoClose(int position) {
				Log.d(TAG, "showVideoAds onVideoClose:" + position);
				OpenSDK.invokeCallback(3, -1, "abort");
			}

			@Override
			public void onVideoCloseAfterComplete() {
				Log.d(TAG, "showVideoAds onVideoCloseAfterComplete");
				OpenSDK.invokeCallback(3, 1, "coin");
			}

			@Override
			public void onVideoError(String msg) {
				Log.d(TAG, "showVideoAds onVideoError:" + msg);
				OpenSDK.invokeCallback(3, -1, "error");
			}
		});
		s_videoAd.loadAd();
	}

	private static void showRewardAd() {
		try {
			do_showRewardAd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the reference and the flag. As with hideFullScreenAd, the work is immediate on
	 * the UI thread and queued elsewhere.
	 */
	private static void hideRewardAd() {
		OpenSDK.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_video_loaded = false;
				s_videoAd = null;
			}
		});	
	}
    /**
     * Signs parameter maps with MD5: the sorted key=value pairs plus the MD5 hex of the key,
     * hashed again.
     */
    static class VivoSignUtils {
        public static final String SIGNATURE = "signature";
        public static final String SIGN_METHOD = "signMethod";
        public static final String QSTRING_SPLIT = "&";
        public static final String QSTRING_EQUAL = "=";

        /**
         * Works on a filtered copy, so the caller's map is not changed. It adds signature and
         * signMethod, then joins the pairs unsorted and URL-encoded.
         */
        public static String buildReq(Map<String, String> paraMap, String signKey) {
            paraMap = paraFilter(paraMap);
            paraMap.put("signature", getVivoSign(paraMap, signKey));
            paraMap.put("signMethod", "MD5");
            return createLinkString(paraMap, false, true);
        }

        /**
         * Recomputes the signature from the filtered params and compares it with the "signature"
         * entry. The result is false when that entry is absent.
         */
        public static boolean verifySignature(Map<String, String> params, String signKey) {
            Map<String, String> paraMap = paraFilter(params);
            String serverSignature = getVivoSign(paraMap, signKey);
            String clientSignature = params.get("signature");
            System.out.println("服务器签名：" + serverSignature + " | 请求消息中的签名：" + clientSignature);
            return clientSignature != null && clientSignature.equals(serverSignature);
        }

        /**
         * For example, {appId:"1", orderAmount:"600"} gives "appId=1&orderAmount=600&" followed by
         * md5(signKey), and the method returns the MD5 hex of that whole string.
         */
        public static String getVivoSign(Map<String, String> params, String signKey) {
            Map<String, String> paraMap = paraFilter(params);
            String preStr = createLinkString(paraMap, true, false);
            String signKeyHashed = md5Summary(signKey);
            preStr = preStr + "&" + signKeyHashed;
            return md5Summary(preStr);
        }

        /**
         * Returns a new map without null or empty values and without signature or signMethod keys,
         * matched case-insensitively. Null or empty input gives an empty map.
         */
        public static Map<String, String> paraFilter(Map<String, String> params) {
            Map<String, String> result = new HashMap<>();
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    if (value != null && !value.equals("")
                            && !key.equalsIgnoreCase("signature") && !key.equalsIgnoreCase("signMethod")) {
                        result.put(key, value);
                    }
                }
                return result;
            } else {
                return result;
            }
        }

        /**
         * Joins key=value pairs with "&" and no trailing separator, so an empty map gives "".
         * Without isSort, the order follows the map's own iteration.
         */
        public static String createLinkString(Map<String, String> params, boolean isSort, boolean isEncode) {
            List<String> keyList = new ArrayList<>(params.keySet());
            if (isSort) {
                Collections.sort(keyList);
            }

            StringBuilder sb = new StringBuilder();

            for(int i = 0; i < keyList.size(); ++i) {
                String key = keyList.get(i);
                String value = params.get(key);
                if (isEncode) {
                    try {
                        value = URLEncoder.encode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // keep the raw value
                    }
                }

                if (i == keyList.size() - 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append(key).append("=").append(value).append("&");
                }
            }

            return sb.toString();
        }

        /**
         * Returns 32 lowercase hex characters. A null input gives null, and the input comes back
         * unchanged if MD5 or UTF-8 is unavailable.
         */
        public static String md5Summary(String text) {
            if (text == null) {
                return null;
            } else {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.reset();
                    messageDigest.update(text.getBytes("utf-8"));
                    byte[] hash = messageDigest.digest();
                    StringBuffer buffer = new StringBuffer();

                    for(int index = 0; index < hash.length; ++index) {
                        // 255 & byte turns a signed byte into 0 to 255, so -1 gives "ff". Single
                        // digits get a leading zero, so 0x0a becomes "0a" and not "a".
                        if (Integer.toHexString(255 & hash[index]).length() == 1) {
                            buffer.append("0").append(Integer.toHexString(255 & hash[index]));
                        } else {
                            buffer.append(Integer.toHexString(255 & hash[index]));
                        }
                    }

                    return buffer.toString();
                } catch (NoSuchAlgorithmException e) {
                    return text;
                } catch (UnsupportedEncodingException e) {
                    return text;
                }
            }
        }
    }
}
