/*
 * Reads the device's configured DNS servers by calling android.os.SystemProperties.get through
 * reflection for net.dns1, then net.dns2.
 */
package com.zalsaza.vod.protocal.http;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class SystemDnsServers {
    
    // 获取系统配置的 DNS 服务器 (java 反射)
    public static ArrayList<String> getSystemDnsServers() {
        ArrayList<String> results = new ArrayList<String>();
        Class SystemProperties = null;
        try {
            SystemProperties = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        
        Method get = null;
        try {
            get = SystemProperties.getMethod("get", String.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Keeps at most two addresses in property order. Null or empty values are skipped, as is a
        // second value equal to the first. If reflection fails for a property, the error is
        // printed and that property is skipped.
        String[] name = {"net.dns1", "net.dns2"};
        for (int i = 0; i < name.length; i++) {
            String value = null;
            try {
                value = (String)get.invoke(null, name[i]);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (value != null && !"".equals(value)) {
                if (!results.contains(value)) {
                    results.add(value);
                }
            }

        }
        return results;
    }
}
