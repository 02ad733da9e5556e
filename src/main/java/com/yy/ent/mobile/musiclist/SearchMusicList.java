/*
 * Holds the outcome of a music search: a result code, one list of matching users and one list of
 * matching songs, as filled by parseSearchMusicListJsonStream.
 */
package com.yy.ent.mobile.musiclist;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicList {

    /**
     * Starts at 0 here; the parser sets -1 when the response has no "result" key.
     */
    private int result;
    private List<SearchUserListInfo> searchUserList = new ArrayList<SearchUserListInfo>();
    private List<SearchMusicListInfo> searchMusicList = new ArrayList<SearchMusicListInfo>();

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<SearchUserListInfo> getSearchUserList() {
        return searchUserList;
    }

    public void setSearchUserList(List<SearchUserListInfo> searchUserList) {
        this.searchUserList = searchUserList;
    }

    public List<SearchMusicListInfo> getSearchMusicList() {
        return searchMusicList;
    }

    public void setSearchMusicList(List<SearchMusicListInfo> searchMusicList) {
        this.searchMusicList = searchMusicList;
    }

}
