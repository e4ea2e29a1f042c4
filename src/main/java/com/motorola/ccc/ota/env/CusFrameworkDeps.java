/*
 * Exposes constants for a FOTA network feature and network type, and calls ConnectivityManager's
 * requestRouteToHostAddress through reflection. The call succeeds even though the method is never
 * referenced directly at compile time.
 */
package com.motorola.ccc.ota.env;

import com.motorola.ccc.ota.utils.Logger;

import android.net.ConnectivityManager;

import java.lang.reflect.Method;
import java.net.InetAddress;

public final class CusFrameworkDeps {
    static private final String CONN_MGR_CLASS = "android.net.ConnectivityManager";
  
    public static final String FEATURE_ENABLE_FOTA    = "enableFOTA";
    public static final int TYPE_MOBILE_FOTA          = 10;
    public static final int APN_ALREADY_ACTIVE        =  0;
    
    //----- Method name in ConnectivityManager, looked up by reflection ------//
    static private final String REQUEST_ROUTE_TO_HOST_ADDRESS_METHOD_NAME = "requestRouteToHostAddress";
    /**
     * Looks up the class by name, then the method taking (int, InetAddress), and invokes it on cm.
     * Any exception is logged and leaves the result false, including a missing class or method, a
     * null cm or a failing invocation.
     */
    static public boolean requestRouteToHostAddress(ConnectivityManager cm, int networkType,
    InetAddress ipAddr) {
      boolean result  = false;
      try {
        Class<?> ConnectivityManagerClass =
            Class.forName(CONN_MGR_CLASS);
        Method reqRouteToHostAddress =
          ConnectivityManagerClass.getMethod(REQUEST_ROUTE_TO_HOST_ADDRESS_METHOD_NAME, int.class, InetAddress.class);
          result = (Boolean) reqRouteToHostAddress.invoke(cm, networkType, ipAddr);
      } catch (Exception e) {
        Logger.error(Logger.TAG,
              "CusFrameworkDeps::requestRouteToHostAddress not found in Connectivity Manager" + e);
      }
      return result;
    }
}
