/*
 * Opens TempMemberRightSettingActivity with two AddFriend entries, both with operRight 1, passed
 * in the "addFriend" extra. status populates the list's rows through the shadow before it reads a
 * row's status view. The test changes the second person's right through the popup, leaves by the
 * back button, and reads the rights back from the result intent.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garteto.camera.domain.AddFriend;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The rights of the people picked for a new album: each may add photos until set otherwise (right
 * 2), the popup marks the current right, and the screen hands every right back, also when left by
 * its back button.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRightsSettingTest {

    static AddFriend friend(String name, String phone) {
        AddFriend f = new AddFriend();
        f.setNickName(name);
        f.setTelephone(phone);
        // Both people start at right 1, the value that Ann still has in the result.
        f.setOperRight(1);
        return f;
    }

    static TextView status(ListView list, int row) {
        // Rows are populated before each read, so getChildAt finds them and each read reflects the
        // latest change.
        shadowOf(list).populateItems();
        return (TextView) list.getChildAt(row).findViewById(R.id.status);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void onePersonIsKeptFromAddingPhotosAndTheRightsComeBack() throws Exception {
        AccountScreens.ready();
        ArrayList<AddFriend> picked = new ArrayList<>();
        picked.add(friend("Ann", "+1|5550001"));
        picked.add(friend("Bob", "+1|5550002"));
        TempMemberRightSettingActivity screen = AccountScreens.open(TempMemberRightSettingActivity.class,
                new Intent().putExtra("addFriend", picked));
        ListView list = screen.findViewById(R.id.listView);
        // Row 1 is Bob, the person whose right is changed below.
        assertEquals("Member can add photo", status(list, 1).getText().toString());

        status(list, 1).performClick();
        // The popup is fetched as the application's latest; yes_iamge marks the current right 1.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.yes_iamge).getVisibility());
        // Choosing no sets Bob to right 2, which the row then shows as cannot add.
        popup.getContentView().findViewById(R.id.no).performClick();
        assertEquals("Member cant add photo", status(list, 1).getText().toString());

        status(list, 1).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The reopened popup marks right 2 with no_iamge and hides yes_iamge.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.no_iamge).getVisibility());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.yes_iamge).getVisibility());
        popup.dismiss();

        // Leaving by the back button still returns RESULT_OK together with the list.
        AccountScreens.click(screen, R.id.buttonBack);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<AddFriend> back = (ArrayList<AddFriend>) shadowOf(screen).getResultIntent().getSerializableExtra("addFriend");
        assertEquals(1, back.get(0).getOperRight());
        // Ann keeps 1 and Bob now has 2, and the telephone check below confirms that the list
        // order is kept.
        assertEquals(2, back.get(1).getOperRight());
        assertEquals("+1|5550002", back.get(1).getTelephone());
    }
}
