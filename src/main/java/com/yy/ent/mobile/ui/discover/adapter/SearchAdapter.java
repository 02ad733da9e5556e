/*
 * Lists music search results with a cover, title, author, play button, spinner and playback
 * progress bar, and coordinates one preview player among the rows. A single PlayerViewHolder and
 * PlayerController are built in the constructor. Pressing a row's play button repoints the shared
 * holder at that row's views, posts "down_music" for a newly chosen track, and toggles pause and
 * resume through UI notifications when the same row is pressed again. lastPosition, lastHolder,
 * lastMusicid and map carry that state between clicks. Tapping the rest of a row posts
 * "start_player" with a new controller instead.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.model.MusicList;
import com.yy.ent.mobile.ui.discover.PlayerController;
import com.yy.ent.mobile.ui.discover.PlayerViewHolder;
import com.yy.ent.mobile.ui.widget.YPProgress;
import com.yy.ent.show.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends BaseAdapter {
    private LayoutInflater inflater ;
    /**
     * Held by reference; null until setData, which getCount treats as empty.
     */
    private List<MusicList> musicInfoList ;
    private Context context ;
    private PlayerController playerController ;
    private static final String TAG = "SearchAdapter";
    /**
     * Index of the last row whose play button was pressed; starts at -1 (none).
     */
    private int lastPosition = -1 ;
    /**
     * Holder of the row pressed last, used to reset its controls when a different row is pressed.
     */
    private ViewHolder lastHolder ;
    /**
     * Per-position pause flag: true after the same row's button paused playback, false when the
     * row is playing or freshly chosen.
     */
    private Map<Integer,Boolean> map = new HashMap<Integer,Boolean>();
    /**
     * Music id of the last track whose play button was pressed, checked before asking for a
     * download.
     */
    private String lastMusicid ;
    private PlayerViewHolder viewItem ;
    public SearchAdapter(Context context){
        inflater = LayoutInflater.from(context) ;
        // One PlayerViewHolder is shared by every row; each play click points it at the clicked row's
        // views.
        viewItem = new PlayerViewHolder() ;
        playerController = new PlayerController() ;
        playerController.setViewHolder(viewItem);
        this.context = context ;
    }
    public void setData(List<MusicList> musicInfoList){
        this.musicInfoList = musicInfoList ;
        // init runs before the redraw so every current position starts unpaused in map.
        init();
        notifyDataSetChanged();
        Log.d(TAG, "setData-----");
    }

    /**
     * Resets map only for current positions; entries for higher positions from an earlier, longer
     * list remain.
     */
    private void init() {
        if(musicInfoList != null){
            for(int i = 0; i < musicInfoList.size() ; i++){
                // Each position is marked false, meaning not paused.
                map.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return musicInfoList == null ? 0 : musicInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return musicInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        // New rows inflate the layout and cache all six child views in a holder tag; recycled rows
        // reuse that holder.
        if(convertView == null){
            Log.d(TAG,"view is  null");
            viewHolder = new ViewHolder() ;
            convertView = inflater.inflate(R.layout.item_search,null ,false);
            viewHolder.searchIcon = (RecycleImageView)convertView.findViewById(R.id.search_img_icon);
            viewHolder.searchMusicName = (TextView) convertView.findViewById(R.id.serach_item_title);
            viewHolder.searchMusicAuthor = (TextView)convertView.findViewById(R.id.serach_item_author);
            viewHolder.playMusic = (Button)convertView.findViewById(R.id.item_search_btn_play_music);
            viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.item_search__progress);
            viewHolder.ypProgress = (YPProgress) convertView.findViewById(R.id.item_search_play_progress);
            convertView.setTag(viewHolder);
        }else {
            Log.d(TAG,"view is  new");
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.searchMusicAuthor.setText(musicInfoList.get(position).getAuthor());
        viewHolder.searchMusicName.setText(musicInfoList.get(position).getTitle());
        //加载图片
        ImageManager.instance().loadImage(musicInfoList.get(position).getCover_uri(),viewHolder.searchIcon, ImageConfig.defaultImageConfig(),R.drawable.default_load_cover) ;

        // A final copy lets the listener reach this bind's views. The listener is replaced on each
        // bind, so it always acts on the row's current position.
        final ViewHolder holder = viewHolder ;
        viewHolder.playMusic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    // The shared player views are repointed at this row's button, spinner and
                    // progress bar before anything starts, so the controller updates the row that
                    // was pressed.
                    viewItem.setPlayButton(holder.playMusic);
                    viewItem.setProgressBar(holder.mProgress);
                    viewItem.setSeekBar(holder.ypProgress);
                    playerController.setViewHolder(viewItem);

                    MusicList musicList = musicInfoList.get(position);
                    if(lastMusicid != musicList.getMusicid()) {
                        Cherry.notityUI("down_music", musicList.getMusic_uri(),playerController);
                    }
                    lastMusicid = musicList.getMusicid();
                    // A press on a different row than last time resets the earlier row's controls
                    // and marks the new position unpaused. A press on the same row toggles between
                    // pause and resume.
                    if(lastPosition != position){
                        // Resets the previous row's controls, if any row was pressed before.
                        if(lastHolder != null){
                            lastHolder.playMusic.setBackgroundResource(R.drawable.play);
                            lastHolder.mProgress.setVisibility(View.GONE);
                            lastHolder.ypProgress.setVisibility(View.GONE);
                        }
                        map.put(position,false);
                    }else{
                        // map.get needs an entry for this position, which init puts for every
                        // index. Example: a first press on row 2 marks it false; a second press
                        // finds false, sets true and posts "music_pause"; a third finds true, sets
                        // false and posts "continue_play_music".
                        if(map.get(position)){
                            map.put(position,false);
                            Cherry.notityUI("continue_play_music");
                        }else{
                            map.put(position,true);
                            Cherry.notityUI("music_pause");
                        }
                    }
                // Recorded after both branches so the next press compares against this row.
                lastPosition = position;
                lastHolder = holder;
            }
        });


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new controller replaces the field, so later play-button downloads pass this
                // one; it still shares the same viewItem.
                playerController = new PlayerController();
                playerController.setViewHolder(viewItem);
                MusicList musicList = musicInfoList.get(position);
                String musicName = musicList.getTitle();
                String musicPath = musicList.getMusic_uri();
                String mucisId = musicList.getMusicid();
                // Arguments go in the order title, music URI, music id, controller.
                Cherry.notityUI("start_player",musicName,musicPath,mucisId,playerController);
            }
        });
        return convertView;

    }

    /**
     * Inner holder, one per inflated row, kept in the row's tag.
     */
    class ViewHolder{
        private RecycleImageView searchIcon ;
        private TextView searchMusicName ;
        private TextView searchMusicAuthor ;
        private Button playMusic ;
        private ProgressBar mProgress ;
        private YPProgress ypProgress ;
    }
}
