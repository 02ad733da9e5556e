/*
 * Holds six string constants: five plain identifiers and one slash-separated path ending in
 * ".action". Being literals, they are copied into each class that reads them.
 */
package com.yy.ent.mobile.config;

public class ServiceProvider {

    public static final String QAUSERINFO = "queryAllUserInfo";
    public static final String DELETEUSER = "deleteUser";
    public static final String SAVEUSERINFO = "saveUserInfo";
    public static final String RED_NOTICE = "notice/listNotice.action";
    public static final String QUERY_ALL_VIDEOINFO = "queryAllVideoInfo";
    public static final String DELETE_A_VIEDO = "delete_a_viedo";
}
