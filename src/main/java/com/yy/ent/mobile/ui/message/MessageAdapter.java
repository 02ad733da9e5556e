/*
 * Binds a list of MessageInfo notifications to rows that show the sender's avatar, nick and time,
 * plus a title and icon chosen by the type string and optional extra text. Rows are recycled
 * through a ViewHolder kept in the view tag. Avatar and nick clicks open OthersActivity for the
 * sender. Title clicks and, for types "2" and "3", whole-row clicks post
 * "check_video_exist_from_message" through Cherry.notityUI, with 1 as the last argument for a
 * title click and 2 for a row click. setmAllData swaps the list without notifying, so the caller
 * refreshes the view.
 */
package com.yy.ent.mobile.ui.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.mobile.vo.MessageInfo;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before any data is set.
     */
    private List<MessageInfo> mAllData = new ArrayList<MessageInfo>();
    private LayoutInflater mInflater;
    private Drawable heart,follow,message;
    private Context mContext;
    public MessageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext=context;
        Cherry.inject(this);
        heart = context.getResources().getDrawable(R.drawable.message_heart_ico);
        follow = context.getResources().getDrawable(R.drawable.message_follow_icon);
        message = context.getResources().getDrawable(R.drawable.message_message_icon);
    }
    /**
     * Returns the live list rather than a copy, so caller edits change what the adapter shows.
     */
    public List<MessageInfo> getmAllData() {
        return mAllData;
    }
    public void setmAllData(List<MessageInfo> mAllData) {
        this.mAllData = mAllData;
    }

    @Override
	public int getCount() {
		return mAllData.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if(position >= 0 && position < mAllData.size()){
			return mAllData.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.layout_message_latest_item, null);
			viewHolder.rIcon = (RecycleImageView) convertView
					.findViewById(R.id.img_thumb);
			viewHolder.mIType = (RecycleImageView) convertView
					.findViewById(R.id.message_type);
			viewHolder.texNick=(TextView)convertView.findViewById(R.id.tex_nick);
			viewHolder.texTime=(TextView)convertView.findViewById(R.id.tex_time);
			viewHolder.texContent=(TextView)convertView.findViewById(R.id.tex_content);
			viewHolder.texTitle=(TextView)convertView.findViewById(R.id.tex_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Because rows are recycled, visibility and click listeners are set in both branches
		// below, so no state carries over from a previous item.
		MessageInfo messageInfo=mAllData.get(position);
		ToAuthorClick toAuthorClick=new ToAuthorClick();
		toAuthorClick.setItem(messageInfo);
		ImageManager.instance().loadImage(
				messageInfo.getFrom_avatar(), viewHolder.rIcon,
				ImageConfig.defaultImageConfig(), R.drawable.user_default_head);
		viewHolder.texNick.setText(messageInfo.getFrom_nick());
		viewHolder.texTime.setText(messageInfo.getCreate_time());
		// For type "0" the count comes from extra, e.g. extra "3" and video name X gives 给你3个赞《X》.
		if(messageInfo.getType().equals("0")){
			//赞了我
			viewHolder.texTitle.setText("给你"+messageInfo.getExtra()+"个赞《"+messageInfo.getVideo_name()+"》");
		}
		if(messageInfo.getType().equals("1")){
			//关注了我
			viewHolder.texTitle.setText("开始关注你啦");
		}
		if(messageInfo.getType().equals("2")){
			//评论了我
			viewHolder.texTitle.setText("评论你 《"+messageInfo.getVideo_name()+"》");
		}
		if(messageInfo.getType().equals("3")){
			//回复了我
			viewHolder.texTitle.setText("回复你《"+messageInfo.getVideo_name()+"》");
		}
		// Extra text is hidden when it is blank, and for type "0" because the count is already
		// shown in the title.
		if(messageInfo.getExtra().trim().equals("")||messageInfo.getType().equals("0")){
			viewHolder.texContent.setVisibility(View.GONE);
		}else{
			viewHolder.texContent.setVisibility(View.VISIBLE);
			viewHolder.texContent.setText(messageInfo.getExtra());
		}
		
		// Every type other than "0" and "1" gets the message icon, including unrecognised values.
		if(messageInfo.getType().equals("0")){
			//赞了我
			viewHolder.mIType.setImageDrawable(heart);
		}else if(messageInfo.getType().equals("1")){
			//关注了我
			viewHolder.mIType.setImageDrawable(follow);
		}else{
			//评论回复
			viewHolder.mIType.setImageDrawable(message);
		}
		
		viewHolder.texNick.setOnClickListener(toAuthorClick);
		viewHolder.rIcon.setOnClickListener(toAuthorClick);
		// Title clicks are wired only for types "0", "2" and "3"; for other types the listener is
		// cleared so a recycled row does not keep an old one.
		if(messageInfo.getType().equals("0")||messageInfo.getType().equals("2")||messageInfo.getType().equals("3")){
			viewHolder.texTitle.setOnClickListener(toAuthorClick);
		}else{
			viewHolder.texTitle.setOnClickListener(null);
		}
		// Only comment and reply rows react to a whole-row click; other rows clear it.
		if(messageInfo.getType().equals("2")||messageInfo.getType().equals("3")){
			ItemOnClick itemOnClick=new ItemOnClick();
			itemOnClick.setItem(messageInfo);
			itemOnClick.setPosition(position);
			convertView.setOnClickListener(itemOnClick);
		}else{
			convertView.setOnClickListener(null);
		}
		return convertView;
	}
	
	private class ViewHolder{
		RecycleImageView rIcon,mIType;
		TextView texNick,texTime,texContent,texTitle;
	}
	private class ItemOnClick implements View.OnClickListener{
		MessageInfo mItem ;
		int position;
		public void setItem(MessageInfo item){
			mItem = item;
		}
		public void setPosition(int i){
			position = i;
		}
		String location = "";
		@Override
		public void onClick(View view) {
			// Looks up the item's current index in mAllData (-1 if it is no longer there), then
			// posts the event with 2, which marks it as a row click.
			position = mAllData.indexOf(mItem);
			Cherry.notityUI("check_video_exist_from_message", mItem, 2);
		}
	}
	/**
	 * 点击对象头像和昵称进入个人详情，点击标题检查视频
	 */
	private class ToAuthorClick implements View.OnClickListener{
		MessageInfo messageInfo;
		public void setItem(MessageInfo item){
			messageInfo = item;
		}
		@Override
		public void onClick(View view) {
			Intent intent=new Intent(mContext, OthersActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// One instance is attached to the nick, avatar and title, so the clicked view's id
			// picks the action.
			switch (view.getId()) {
			case R.id.tex_nick:
				intent.putExtra("personal_activity_arg_uid", messageInfo.getFrom_uid());
				mContext.startActivity(intent);
				break;
			case R.id.img_thumb:
				intent.putExtra("personal_activity_arg_uid", messageInfo.getFrom_uid());
				mContext.startActivity(intent);
				break;
			case R.id.tex_title:
				Cherry.notityUI("check_video_exist_from_message", messageInfo, 1);
				break;
			default:
				break;
			}
		}	
	}
}
