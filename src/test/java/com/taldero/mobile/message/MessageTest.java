/*
 * Opens the messages screen from the main menu and checks that its list shows three message titles
 * in a fixed order, unread before read, as the doc comment states.
 */
package com.taldero.mobile.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taldero.mobile.R;
import com.taldero.mobile.main.activity.MainActivity_;
import com.taldero.mobile.message.activity.MessageActivity_;
import com.taldero.test.AppTest;

import java.util.concurrent.Callable;

import org.junit.Test;

/** Job 24: the menu's message entry lists the user's unread, then read, messages. */
public class MessageTest extends AppTest {

	@Test
	public void menuMessageEntryListsUnreadThenReadMessages() throws Exception {
		logIn("alice", "pw1");
		httpsOnly(); // the user's id and messages go over https alone
		MainActivity_ main = start(MainActivity_.class, new Intent());
		click(main, R.id.ll_message);
		MessageActivity_ messages = next(main);
		final ListView list = (ListView) messages.findViewById(R.id.lv_message);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends only on exactly three rows, so extra or missing messages stall the
				// test.
				return list.getAdapter().getCount() == 3;
			}
		});
		// The list is never attached to a window, so it creates no child rows until it is measured
		// and laid out by hand. Without this step getChildAt(i) returns null. The 2000 px height
		// leaves room for all three rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		String[] titles = {"考试通知", "系统维护", "选课通知"};
		for (int i = 0; i < 3; i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_message_title);
			assertEquals(titles[i], title.getText().toString());
		}
	}
}
