/*
 * Turns the JSON text of music-list responses into model objects, using Gson's streaming
 * JsonReader. The four entry points (readJsonStream, parseCategoryJsonStream,
 * parseMusicListJsonStream, parseSearchMusicListJsonStream) each build their own reader and read
 * one top-level object. From that object they take an integer "result" and a "data" value, and
 * pass each nested object or array to a reader method on the same JsonReader. Each reader method
 * begins and ends its own object or array, so the caller's loop goes on at the next element.
 * Unknown keys are skipped, and a value of the wrong type throws IllegalStateException, which is
 * caught and skipped, so that field keeps its default: "" for text and -1 for result.
 */
package com.yy.ent.mobile.musiclist;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RecommendMusicListJsonParser {
    /**
     * Parses a response whose "data" is an array of category objects, each holding its own
     * "result" array of songs, and returns the top-level result code with the songs of the first
     * category only. For example, {"result":0,"data":[{"catid":"1","result":[{...},{...}]}]} gives
     * result 0 and two songs, and a missing "result" key leaves -1.
     */
    public ReqRecommendMusicList readJsonStream(String in)
            throws IOException {
        ByteArrayInputStream buffer = new ByteArrayInputStream(in.getBytes());
        JsonReader reader = new JsonReader(new InputStreamReader(buffer, "UTF-8"));

        int result = -1;
        List<MusicListCategoryInfo> RecommendMusicList = new ArrayList<MusicListCategoryInfo>();
        reader.beginObject();
        while (reader.hasNext()) {
            // A value that does not fit the call, such as "result": null or "data": {}, makes
            // JsonReader throw IllegalStateException before consuming it; skipValue then drops
            // that value so the loop resumes at the next key.
            try {
                String name = reader.nextName();
                if (name.equals("data")) {
                    RecommendMusicList = readRecommendMusicInfoArray(reader);
                } else if (name.equals("result")) {
                    result = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        ReqRecommendMusicList reqRecommendMusicList = new ReqRecommendMusicList();

        // Only the first entry's inner "result" list is kept; a missing or empty "data" array
        // gives an empty list.
        reqRecommendMusicList.setRecommendMusicList(RecommendMusicList.isEmpty()
                ? new ArrayList<RecommendMusicInfo>() : RecommendMusicList.get(0)
                .getResult());
        reqRecommendMusicList.setResult(result);

        return reqRecommendMusicList;
    }

    /**
     * Reads an array of category objects in input order, one readRecommendMusicInfo call per
     * element, so every element must be an object; an empty array gives an empty list.
     */
    public List<MusicListCategoryInfo> readRecommendMusicInfoArray(
            JsonReader reader) throws IOException {
        List<MusicListCategoryInfo> recommendMusicInfoList = new ArrayList<MusicListCategoryInfo>();

        reader.beginArray();
        while (reader.hasNext()) {
            recommendMusicInfoList.add(readRecommendMusicInfo(reader));
        }
        reader.endArray();

        return recommendMusicInfoList;
    }

    /**
     * Reads one category object: "catid" and "title" as strings, and each object in its "result"
     * array as a song via readResult. nextString also accepts numbers, so "catid": 7 is stored as
     * "7". catid and title are set only after the object closes, so key order does not matter and
     * a repeated key keeps its last value.
     */
    public MusicListCategoryInfo readRecommendMusicInfo(
            JsonReader reader) throws IOException {

        MusicListCategoryInfo recommendMusicInfo = new MusicListCategoryInfo();
        String catid = "";
        String title = "";

        reader.beginObject();
        while (reader.hasNext()) {
            try {
                String name = reader.nextName();
                if (name.equals("catid")) {
                    catid = reader.nextString();
                } else if (name.equals("title")) {
                    title = reader.nextString();
                } else if (name.equals("result")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // readResult starts with beginObject, so strings, numbers or nulls in the
                        // array are skipped first; for ["x", {...}] only one song is added.
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            reader.skipValue();
                            continue;
                        }
                        recommendMusicInfo.getResult().add(readResult(reader));
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        recommendMusicInfo.setCatid(catid);
        recommendMusicInfo.setTitle(title);

        return recommendMusicInfo;
    }

    /**
     * Reads one song object with camelCase keys (musicUri, coverUri, useCount) and a nested
     * "firstUser" object, whose uid and nick become the song's userid and nick. Each field starts
     * as "", so a missing key, or a value that is null, boolean, an object or an array, leaves ""
     * in the result.
     */
    public RecommendMusicInfo readResult(JsonReader reader) throws IOException {

        String musicid = "";
        String title = "";
        String author = "";
        String description = "";
        String musicUri = "";
        String coverUri = "";
        String useCount = "";
        String uid = "";
        String nick = "";
        reader.beginObject();
        while (reader.hasNext()) {
            try {
                String name = reader.nextName();
                if (name.equals("musicid")) {
                    musicid = reader.nextString();
                } else if (name.equals("title")) {
                    title = reader.nextString();
                } else if (name.equals("author")) {
                    author = reader.nextString();
                } else if (name.equals("description")) {
                    description = reader.nextString();
                } else if (name.equals("musicUri")) {
                    musicUri = reader.nextString();
                } else if (name.equals("coverUri")) {
                    coverUri = reader.nextString();
                } else if (name.equals("useCount")) {
                    // useCount is kept as text; a JSON number such as 12 arrives as "12" because
                    // nextString accepts numbers.
                    useCount = reader.nextString();
                } else if (name.equals("firstUser")) {
                    // Errors inside "firstUser" are caught per key, and the value that failed is
                    // skipped so the loop stays inside "firstUser".
                    reader.beginObject();
                    while (reader.hasNext()) {
                        name = reader.nextName();
                        try {
                            if (name.equals("uid")) {
                                uid = reader.nextString();
                            } else if (name.equals("nick")) {
                                nick = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        } catch (IllegalStateException e) {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        // The object is built only after the whole JSON object has been read, so any fields that
        // could not be read are returned as "".
        RecommendMusicInfo recommendMusicInfo = new RecommendMusicInfo();
        recommendMusicInfo.setMusicid(musicid);
        recommendMusicInfo.setTitle(title);
        recommendMusicInfo.setAuthor(author);
        recommendMusicInfo.setDescription(description);
        recommendMusicInfo.setMusicUri(musicUri);
        recommendMusicInfo.setCoverUri(coverUri);
        recommendMusicInfo.setUseCount(useCount);
        recommendMusicInfo.setUserid(uid);
        recommendMusicInfo.setNick(nick);

        return recommendMusicInfo;
    }

    /**
     * Reads one category object and keeps only "catid" and "title"; any other key, including a
     * "result" song array, is dropped whole by skipValue. parseCategoryJsonStream calls it for
     * each element of "data".
     */
    public MusicListCategory ReadMusicListCategory(JsonReader reader)
            throws IOException {

        MusicListCategory reqMusicListCategory = new MusicListCategory();
        String catid = "";
        String title = "";
        reader.beginObject();
        while (reader.hasNext()) {
            try {
                String name = reader.nextName();
                if (name.equals("catid")) {
                    catid = reader.nextString();
                } else if (name.equals("title")) {
                    title = reader.nextString();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        reqMusicListCategory.setCatid(catid);
        reqMusicListCategory.setTitle(title);

        return reqMusicListCategory;
    }

    /**
     * Parses a category listing such as {"result":0,"data":[{"catid":"3","title":"..."}]} into a
     * MusicListCategoryList with one MusicListCategory per array element, in input order. Without
     * "data" the list is empty; without "result" the code is -1.
     */
    public MusicListCategoryList parseCategoryJsonStream(String in)
            throws IOException {
        ByteArrayInputStream buffer = new ByteArrayInputStream(in.getBytes());
        JsonReader reader = new JsonReader(new InputStreamReader(buffer, "UTF-8"));

        int result = -1;

        MusicListCategoryList reqMusicListCategoryList = new MusicListCategoryList();
        List<MusicListCategory> MusicListCategoryList = new ArrayList<MusicListCategory>();
        reader.beginObject();
        while (reader.hasNext()) {
            try {
                String name = reader.nextName();
                if (name.equals("data")) {
                    // If "data" is not an array, beginArray throws IllegalStateException before
                    // consuming anything, and the outer catch skips the value, leaving the list
                    // empty.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        MusicListCategoryList.add(ReadMusicListCategory(reader));
                    }
                    reader.endArray();
                } else if (name.equals("result")) {
                    result = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        reqMusicListCategoryList.setMusicListCategoryList(MusicListCategoryList);
        reqMusicListCategoryList.setResult(result);

        return reqMusicListCategoryList;
    }

    /**
     * Like readJsonStream, but "data" is a flat array of song objects, each read by readResult, so
     * all songs are kept instead of only the first category's; "data":[{...},{...},{...}] gives
     * three songs.
     */
    public ReqRecommendMusicList parseMusicListJsonStream(String in)
            throws IOException {
        ByteArrayInputStream buffer = new ByteArrayInputStream(in.getBytes());
        JsonReader reader = new JsonReader(new InputStreamReader(buffer, "UTF-8"));

        int result = -1;

        ReqRecommendMusicList reqRecommendMusicList = new ReqRecommendMusicList();
        List<RecommendMusicInfo> RecommendMusicInfoList = new ArrayList<RecommendMusicInfo>();
        reader.beginObject();
        while (reader.hasNext()) {
            try {
                String name = reader.nextName();
                if (name.equals("data")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        RecommendMusicInfoList.add(readResult(reader));
                    }
                    reader.endArray();
                } else if (name.equals("result")) {
                    result = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        reqRecommendMusicList.setRecommendMusicList(RecommendMusicInfoList);
        reqRecommendMusicList.setResult(result);

        return reqRecommendMusicList;
    }

    /**
     * Reads one user entry of a search result: yyuid, nick, avatar and works, all as strings, with
     * "" when a key is missing or its value is not a string or number; a numeric works such as 5
     * is stored as "5".
     */
    public SearchUserListInfo readUserListInfo(JsonReader reader)
            throws IOException {

        SearchUserListInfo userListInfo = new SearchUserListInfo();
        String yyuid = "";
        String nick = "";
        String avatar = "";
        String works = "";
        reader.beginObject();
        while (reader.hasNext()) {
            try {
                String name = reader.nextName();
                if (name.equals("yyuid")) {
                    yyuid = reader.nextString();
                } else if (name.equals("nick")) {
                    nick = reader.nextString();
                } else if (name.equals("avatar")) {
                    avatar = reader.nextString();
                } else if (name.equals("works")) {
                    works = reader.nextString();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        userListInfo.setYyuid(yyuid);
        userListInfo.setNick(nick);
        userListInfo.setAvatar(avatar);
        userListInfo.setWorks(works);

        return userListInfo;
    }

    /**
     * Reads one song entry of a search result. Its keys are snake_case (use_count, cover_uri,
     * music_uri), so a camelCase key such as musicUri, which readResult reads, is skipped here. It
     * also takes lyric, cdate and cvodid, which readResult drops.
     */
    public SearchMusicListInfo readMusicListInfo(JsonReader reader)
            throws IOException {
        SearchMusicListInfo musicListInfo = new SearchMusicListInfo();
        String use_count = "";
        String author = "";
        String title = "";
        String lyric = "";
        String musicid = "";
        String description = "";
        String cover_uri = "";
        String music_uri = "";
        String cdate = "";
        String cvodid = "";
        reader.beginObject();
        while (reader.hasNext()) {
            try {
                String name = reader.nextName();
                if (name.equals("use_count")) {
                    use_count = reader.nextString();
                } else if (name.equals("author")) {
                    author = reader.nextString();
                } else if (name.equals("title")) {
                    title = reader.nextString();
                } else if (name.equals("lyric")) {
                    lyric = reader.nextString();
                } else if (name.equals("musicid")) {
                    musicid = reader.nextString();
                } else if (name.equals("description")) {
                    description = reader.nextString();
                } else if (name.equals("cover_uri")) {
                    cover_uri = reader.nextString();
                } else if (name.equals("music_uri")) {
                    music_uri = reader.nextString();
                } else if (name.equals("cdate")) {
                    cdate = reader.nextString();
                } else if (name.equals("cvodid")) {
                    cvodid = reader.nextString();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        musicListInfo.setUse_count(use_count);
        musicListInfo.setAuthor(author);
        musicListInfo.setTitle(title);
        musicListInfo.setLyric(lyric);
        musicListInfo.setMusicid(musicid);
        musicListInfo.setDescription(description);
        musicListInfo.setCover_uri(cover_uri);
        musicListInfo.setMusic_uri(music_uri);
        musicListInfo.setCdate(cdate);
        musicListInfo.setCvodid(cvodid);

        return musicListInfo;
    }

    /**
     * Reads an array of user objects in input order; each element must be an object, because
     * readUserListInfo starts with beginObject.
     */
    public List<SearchUserListInfo> readUserListInfoList(JsonReader reader)
            throws IOException {
        List<SearchUserListInfo> userListInfoList = new ArrayList<SearchUserListInfo>();

        reader.beginArray();
        while (reader.hasNext()) {
            userListInfoList.add(readUserListInfo(reader));
        }
        reader.endArray();

        return userListInfoList;
    }

    /**
     * Reads an array of search song objects in input order; each element must be an object,
     * because readMusicListInfo starts with beginObject.
     */
    public List<SearchMusicListInfo> readMusicListInfoList(JsonReader reader)
            throws IOException {
        List<SearchMusicListInfo> musicListInfoList = new ArrayList<SearchMusicListInfo>();

        reader.beginArray();
        while (reader.hasNext()) {
            musicListInfoList.add(readMusicListInfo(reader));
        }
        reader.endArray();

        return musicListInfoList;
    }

    /**
     * Parses a search response whose "data" is an object holding two arrays, "userList" and
     * "musicList", and returns both with the result code. Either list stays empty when its key is
     * missing: {"result":0,"data":{"musicList":[{...}]}} gives no users and one song.
     */
    public SearchMusicList parseSearchMusicListJsonStream(String in)
            throws IOException {
        ByteArrayInputStream buffer = new ByteArrayInputStream(in.getBytes());
        JsonReader reader = new JsonReader(new InputStreamReader(buffer, "UTF-8"));

        int result = -1;

        SearchMusicList searchMusicList = new SearchMusicList();
        List<SearchUserListInfo> userList = new ArrayList<SearchUserListInfo>();
        List<SearchMusicListInfo> musicList = new ArrayList<SearchMusicListInfo>();
        reader.beginObject();
        while (reader.hasNext()) {
            try {
                String name = reader.nextName();
                if (name.equals("data")) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // A list that cannot be read is skipped here, and the loop goes on with
                        // the next key inside "data".
                        name = reader.nextName();
                        // If "userList" is, say, a string, beginArray inside readUserListInfoList
                        // throws IllegalStateException before consuming it, so skipValue drops it
                        // and userList keeps its earlier value.
                        try {
                            if (name.equals("userList")) {
                                // A repeated "userList" key replaces the list read before it
                                // instead of adding to it.
                                userList = readUserListInfoList(reader);
                            } else if (name.equals("musicList")) {
                                musicList = readMusicListInfoList(reader);
                            } else {
                                reader.skipValue();
                            }
                        } catch (IllegalStateException e) {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else if (name.equals("result")) {
                    result = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        }
        reader.endObject();

        searchMusicList.setSearchUserList(userList);
        searchMusicList.setSearchMusicList(musicList);
        searchMusicList.setResult(result);

        return searchMusicList;
    }

    private String readNextName(JsonReader reader) {
        try {
            try {
                reader.nextName();
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        } catch (Throwable e) {
        }

        return "";
    }

    private String readNextString(JsonReader reader) {
        try {
            try {
                reader.nextString();
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        } catch (Throwable e) {
        }

        return "";
    }

    private int readNextInt(JsonReader reader) {
        try {
            try {
                reader.nextInt();
            } catch (IllegalStateException e) {
                reader.skipValue();
            } catch (IOException e) {
                reader.skipValue();
            }
        } catch (Throwable e) {
        }

        return 0;
    }
}
