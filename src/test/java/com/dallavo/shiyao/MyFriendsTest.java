/*
 * Robolectric tests of the MyFriends screen, opened from the side menu of a fresh tab frame.
 * open() returns once the count text has loaded from the server. The test sees the invitation with
 * no friends, then adds a user whose invitedCode matches the logged-in user's inviteCode and opens
 * the screen again.
 */
package com.dallavo.shiyao;

import static com.dallavo.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bjldwx.ugo.R;
import com.dallavo.TestSupport;
import com.dallavo.activity.ShareSoftware;

import stubserver.StubServer;

/** My friends: the users who registered with my invite code, or an invitation when there are none. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendsTest {

	/**
	 * A new tab frame on each call, so the second call reloads the friends from the server.
	 */
	static MyFriends open() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
		main.findViewById(R.id.ii_home_main_slid_myfriend).performClick();
		MyFriends friends = TestSupport.follow(main);
		// The count line is the signal that the reply has arrived, since it is filled only then.
		TestSupport.waitUntil(() -> text(friends, R.id.tv_has_friends_count).startsWith("您已邀请了"));
		return friends;
	}

	@Test
	public void listsInvitedFriendsOrInvites() {
		// Logs in a fresh user with no points, who has invited nobody yet.
		JSONObject u = Points.user(0);
		MyFriends none = open();
		assertEquals("您已邀请了0位好友,点此邀请好友赚积分", text(none, R.id.tv_has_friends_count));
		// With no friends, the count line itself opens the share screen.
		none.findViewById(R.id.tv_has_friends_count).performClick();
		assertEquals(ShareSoftware.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());

		JSONObject friend = StubServer.userByLoginName(TestSupport.newUser("pass123"));
		friend.put("nickName", "小红");
		// Linking by invite code is all that makes the new user count as this user's friend.
		friend.put("invitedCode", u.getString("inviteCode"));
		MyFriends one = open();
		assertEquals("您已邀请了1位好友", text(one, R.id.tv_has_friends_count));
		ListView list = (ListView) one.findViewById(R.id.lv_myfriends);
		assertEquals("小红", text(list.getAdapter().getView(0, null, list), R.id.tv_nickName_item));
	}
}
