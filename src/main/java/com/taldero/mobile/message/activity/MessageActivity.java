/*
 * Loads the user's messages through an injected MessageTask once the views are bound, and shows
 * them in one list with unread first. The task callbacks run the progress dialog and rebuild
 * messages and unreadCount from the response. showMessages then switches between the list and the
 * empty text and refreshes the adapter, which reads the same two fields to choose bold titles. A
 * failure keeps the earlier contents and shows the error.
 */
package com.taldero.mobile.message.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.common.login.bean.UserInfoEntity;
import com.taldero.common.login.dao.IUserInfoDao;
import com.taldero.common.tasks.MessageTask;
import com.taldero.core.task.AsyncTaskHandlerImpl;
import com.taldero.mcp.api.jj.entitys.MessageEntity;
import com.taldero.mcp.api.jj.response.MessageListRes;
import com.taldero.mobile.BaseFragmentActivity;
import com.taldero.mobile.R;
import com.taldero.mobile.inject.FailComment;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

/**
 * 消息中心：列出当前用户的未读和已读消息，未读在前
 */
@EActivity(R.layout.activity_message)
@RoboGuice
public class MessageActivity extends BaseFragmentActivity {

	@Inject
	private Context context;
	@Inject
	private IUserInfoDao userInfoDao;

	@ViewById(R.id.go_back)
	protected LinearLayout go_back;
	@ViewById(R.id.lv_message)
	protected ListView lv_message;
	@ViewById(R.id.tv_noMessage)
	protected TextView tv_noMessage;

	/** 未读消息在前，已读在后；前unreadCount条是未读 */
	private List<MessageEntity> messages = new ArrayList<MessageEntity>();
	/**
	 * Number of leading unread entries; reset to 0 on every successful load.
	 */
	private int unreadCount;
	private MessageAdapter adapter;

	@AfterViews
	void initListView() {
		adapter = new MessageAdapter();
		lv_message.setAdapter(adapter);
		getMessageList();
	}

	@Click(R.id.go_back)
	void onBackClick() {
		finish();
	}

	private void getMessageList() {
		// A new task from the RoboGuice injector for each load, with its own dependencies
		// injected.
		MessageTask task = roboguice.RoboGuice.getInjector(context).getInstance(MessageTask.class);
		UserInfoEntity userInfo = userInfoDao.query();
		// With no stored user, the task runs without a user id.
		if (userInfo != null) {
			task.setUserId(userInfo.getUserId());
		}
		// Always the first page; no later pages are requested here.
		task.setStartIndex(0);
		task.execute(new AsyncTaskHandlerImpl<Void, Void, MessageListRes>() {
			@Override
			public void onTaskStart() {
				super.onTaskStart();
				showProgressDialog(context);
			}

			@Override
			public void onTaskFinish(MessageListRes result) {
				super.onTaskFinish(result);
				dismissProgressDialog();
				// Clearing before the null checks means a null result shows the empty text.
				messages.clear();
				unreadCount = 0;
				// Either list may be missing from the response.
				if (result != null) {
					if (result.getUnreadList() != null) {
						messages.addAll(result.getUnreadList());
						unreadCount = result.getUnreadList().size();
					}
					if (result.getReadedList() != null) {
						messages.addAll(result.getReadedList());
					}
				}
				showMessages();
			}

			@Override
			public void onTaskFailed(MessageListRes result, Exception ex) {
				super.onTaskFailed(result, ex);
				dismissProgressDialog();
				// On failure messages stay unchanged; on a first load they are empty, so the empty
				// text shows along with the error.
				showMessages();
				FailComment.showMsg(ex, context);
			}
		});
	}

	private void showMessages() {
		lv_message.setVisibility(messages.isEmpty() ? View.GONE : View.VISIBLE);
		tv_noMessage.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflating with no parent drops the row root's layout params, and the ListView
				// supplies defaults.
				convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_message_title = (TextView) convertView.findViewById(R.id.tv_message_title);
				viewHolder.tv_message_time = (TextView) convertView.findViewById(R.id.tv_message_time);
				viewHolder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MessageEntity message = messages.get(position);
			viewHolder.tv_message_title.setText(message.getTitle());
			viewHolder.tv_message_time.setText(message.getCreateTime());
			viewHolder.tv_message_content.setText(message.getContent());
			// Unread messages have a bold title.
			viewHolder.tv_message_title.setTypeface(null, position < unreadCount ? Typeface.BOLD : Typeface.NORMAL);
			return convertView;
		}
	}

	/**
	 * Cached in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_message_title;
		TextView tv_message_time;
		TextView tv_message_content;
	}
}
