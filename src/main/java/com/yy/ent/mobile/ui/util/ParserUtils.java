/*
 * Turns server JSON responses into app model objects. Most methods parse the body with org.json,
 * read the object under "data" and copy named fields into a new model. A JSONException is logged
 * through MLog and swallowed, so callers get an empty list, a partly filled object, null or false
 * instead of an exception. parserJson differs, handing the whole string to Gson.
 */
package com.yy.ent.mobile.ui.util;

import com.google.gson.Gson;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.DisvcoverInfo;
import com.yy.ent.mobile.model.MusicList;
import com.yy.ent.mobile.model.RankInfo;
import com.yy.ent.mobile.model.UserList;
import com.yy.ent.mobile.model.WorksInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json
 */
public class ParserUtils {

    /**
     * Returns null when either argument is null; otherwise Gson maps the JSON onto a new instance
     * of clzz by field name, and a malformed string raises Gson's unchecked exception, which is
     * not caught here.
     */
    public static Object parserJson(String json, Class clzz) {
        Object info = null;
        if (json != null && clzz != null) {
            Gson gson = new Gson();
            info = gson.fromJson(json, clzz);
        }
        return info;
    }

    /**
     * Expects {"data":{"result":[...]}} with resid, coverUri, cvodid, likeCount and title on each
     * entry. getString turns numbers into text, so likeCount 12 becomes "12". A missing key stops
     * the loop with a JSONException, and the list keeps only the entries built before it.
     */
    public static List<RankInfo> parserRankJson(String json) {
        List<RankInfo> rankInfos = new ArrayList<RankInfo>();
        try {
            JSONObject jsonB = new JSONObject(json);
            JSONObject jsonO = jsonB.getJSONObject("data");
            JSONArray jsonArray = jsonO.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                RankInfo rankInfo = new RankInfo();
                JSONObject obj = jsonArray.getJSONObject(i);
                String resid = obj.getString("resid");
                String coverUri = obj.getString("coverUri");
                String cvodid = obj.getString("cvodid");
                String likeCount = obj.getString("likeCount");
                String videoTitle = obj.getString("title");

                rankInfo.setResid(resid);
                rankInfo.setCoverUri(coverUri);
                rankInfo.setCvodid(cvodid);
                rankInfo.setLikeCount(likeCount);
                rankInfo.setVideoTitle(videoTitle);
                rankInfos.add(rankInfo);
            }
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
        }
        return rankInfos;
    }

    /**
     * Like the rank parser, but the entries sit in the "datas" array of the first element of
     * result, and each entry's "id" goes into resid. Elements of result after the first are not
     * read.
     */
    public static List<RankInfo> parserOpusListJson(String json) {
        List<RankInfo> rankInfos = new ArrayList<RankInfo>();
        try {
            JSONObject jsonB = new JSONObject(json);
            JSONObject jsonO = jsonB.getJSONObject("data");
            JSONArray jsonResult = jsonO.getJSONArray("result");
            JSONArray jsonArray = null;


            if (jsonResult != null && jsonResult.length() > 0) {
                JSONObject obj = jsonResult.getJSONObject(0);
                jsonArray = obj.getJSONArray("datas");
            } else {
                // An empty result array yields an empty list rather than an error.
                jsonArray = new JSONArray();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                RankInfo rankInfo = new RankInfo();
                JSONObject obj = jsonArray.getJSONObject(i);
                String resid = obj.getString("id");
                String coverUri = obj.getString("coverUri");
                String cvodid = obj.getString("cvodid");
                String likeCount = obj.getString("likeCount");
                String videoTitle = obj.getString("title");

                rankInfo.setResid(resid);
                rankInfo.setCoverUri(coverUri);
                rankInfo.setCvodid(cvodid);
                rankInfo.setLikeCount(likeCount);
                rankInfo.setVideoTitle(videoTitle);
                rankInfos.add(rankInfo);
            }

        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
        }
        return rankInfos;
    }

    /**
     * Fields are read and set one by one, so a missing key leaves that field and all later ones at
     * their defaults while earlier ones stay set; a non-null object is returned either way.
     */
    public static DisvcoverInfo parserData(String json) {
        DisvcoverInfo info = new DisvcoverInfo();
        try {
            JSONObject jsonB = new JSONObject(json);
            JSONObject jsonO = jsonB.getJSONObject("data");
            String musicVer = jsonO.getString("musicVer");
            info.setMusicVer(musicVer);
            boolean isReset = jsonO.getBoolean("isReset");
            info.setIsReset(isReset);
            String resid1 = jsonO.getString("resid1");
            info.setResid1(resid1);
            String resid2 = jsonO.getString("resid2");
            info.setResid2(resid2);
            String resid3 = jsonO.getString("resid3");
            info.setResid3(resid3);
            String residFirst1 = jsonO.getString("residFirst1");
            info.setResidFirst1(residFirst1);
            String residFirst2 = jsonO.getString("residFirst2");
            info.setResidFirst2(residFirst2);
            String residFirst3 = jsonO.getString("residFirst3");
            info.setResidFirst3(residFirst3);
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
        }

        return info;
    }

    /**
     * Same partial-fill rule: the object is always returned, with the fields read before a missing
     * key already set.
     */
    public static MusicList parserMusicInfo(String json) {
        MusicList musicList = new MusicList();
        try {
            JSONObject jsonB = new JSONObject(json);
            JSONObject jsonO = jsonB.getJSONObject("data");
            String id = jsonO.getString("musicid");
            musicList.setMusicid(id);
            musicList.setCover_uri("coverUri");
            String title = jsonO.getString("title");
            musicList.setTitle(title);
            String coverUri = jsonO.getString("coverUri");
            musicList.setCover_uri(coverUri);
            String musicUri = jsonO.getString("musicUri");
            musicList.setMusic_uri(musicUri);
            String videoCount = jsonO.getString("videoCount");
            musicList.setVideoCount(videoCount);
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
        }
        return musicList;
    }

    public static String parserHeadUrl(String json) {
        String url = null;
        try {
            JSONObject jsonB = new JSONObject(json);
            JSONObject jsonO = jsonB.getJSONObject("data");
            url = jsonO.getString("url");
            // cvodid must also be present: if it is missing, the JSONException comes after url was
            // read, and the catch resets url to null.
            String cvodid = jsonO.getString("cvodid");
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
            url = null;
        }
        return url;
    }

    /**
     * Returns data.videoCount as text, numbers included, or null if the body or the key is
     * missing.
     */
    public static String parserVideoCount(String json) {
        String videoCount = null;
        try {
            JSONObject jsonB = new JSONObject(json);
            JSONObject jsonO = jsonB.getJSONObject("data");
            videoCount = jsonO.getString("videoCount");
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
        }
        return videoCount;
    }

    /**
     * Returns the boolean data.isDisplayTips, and false on any parse failure.
     */
    public static boolean isFriend(String json) {
        boolean flag = false;
        try {
            JSONObject jsonB = new JSONObject(json);
            JSONObject jsonO = jsonB.getJSONObject("data");
            flag = jsonO.getBoolean("isDisplayTips");
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
        }
        return flag;
    }

    /**
     * The top-level result code is read as a string and must be "0" for the list to be filled; any
     * other number gives an empty list.
     */
    public static List<WorksInfo> parserWorks(String json) {
        List<WorksInfo> listInfo = new ArrayList<WorksInfo>();
        try {
            JSONObject jsonB = new JSONObject(json);
            String resultInfo = jsonB.getString("result");
            // Integer.valueOf throws NumberFormatException on non-numeric text; that is not a
            // JSONException, so it is not caught here.
            int result = Integer.valueOf(resultInfo);

            if (result == 0) {
                JSONObject jsonData = jsonB.getJSONObject("data");
                JSONArray jsonArray = jsonData.getJSONArray("userVideoList");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonO = jsonArray.getJSONObject(i);
                    WorksInfo info = new WorksInfo();
                    String coverUri = jsonO.getString("cover_uri");
                    String cvodid = jsonO.getString("cvodid");
                    String title = jsonO.getString("title");
                    String videoUri = jsonO.getString("video_uri");
                    String resid = jsonO.getString("resid");
                    String status = jsonO.getString("status");
                    String music = jsonO.getString("music");

                    info.setCover_uri(coverUri);
                    info.setCvodid(cvodid);
                    info.setTitle(title);
                    info.setVideo_uri(videoUri);
                    info.setResid(resid);
                    info.setStatus(status);
                    info.setMusic(music);
                    info.setFlag(false);

                    listInfo.add(info);
                }
            }

        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
        }
        return listInfo;
    }


    /**
     * Returns null on failure; the UserList is created only once data exists, and the catch resets
     * it, so an object whose avatar or nick was missing is never returned.
     */
    public static UserList parserUserInfo(String json) {
        UserList list = null;
        try {
            JSONObject jsonB = new JSONObject(json);
            JSONObject jsonUser = jsonB.getJSONObject("data");
            list = new UserList();
            String head = jsonUser.getString("avatar");
            String nick = jsonUser.getString("nick");
            list.setAvatar(head);
            list.setNick(nick);
        } catch (JSONException e) {
            MLog.error("ParserUtils", e);
            list = null;
        }

        return list;
    }


}
