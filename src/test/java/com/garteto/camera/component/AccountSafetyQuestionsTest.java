package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static com.garteto.camera.component.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Account safety: at least two questions must be chosen, two answered questions are set at the
 * server, and finding the password then asks them and, answered right, goes on to the reset.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSafetyQuestionsTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    private static void answerRow(ListView list, int position, boolean check, String answer) {
        View row = list.getAdapter().getView(position, null, list);
        if (check)
            row.findViewById(R.id.iv_question).performClick();
        ((EditText) row.findViewById(R.id.et_input)).setText(answer);
    }

    @Test
    public void questionsSetAtTheServerAreAskedWhenThePasswordIsLost() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");

        AccountSetSafeQuestionActivity set = open(AccountSetSafeQuestionActivity.class, new Intent());
        click(set, R.id.tv_submit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ListView questions = set.findViewById(R.id.lv_question);
        answerRow(questions, 0, true, "Alice");
        answerRow(questions, 3, true, "Paris");
        click(set, R.id.tv_submit);
        assertEquals(AccountSafeResultActivity.class.getName(), next(set).getComponent().getClassName());

        UserFindPasswordActivity find = open(UserFindPasswordActivity.class, new Intent());
        type(find, R.id.placeText, "+1");
        type(find, R.id.telInfo, phone);
        click(find, R.id.telCodeButton);
        AccountScreens.waitFor(() -> find.verificationCode != null);
        type(find, R.id.telCodeInfo, find.verificationCode);
        click(find, R.id.telNext);
        Intent ask = next(find);
        assertEquals(AccountAnswerQuestion.class.getName(), ask.getComponent().getClassName());

        AccountAnswerQuestion answer = open(AccountAnswerQuestion.class, ask);
        AccountScreens.waitFor(() -> answer.questionIds.size() == 2);
        ListView asked = answer.findViewById(R.id.lv_question);
        for (int i = 0; i < 2; i++)
            answerRow(asked, i, false, "0".equals(answer.questionIds.get(i).getQuestion_id()) ? "Alice" : "Paris");
        click(answer, R.id.btn_next);
        assertEquals(UserResetPasswordActivity.class.getName(), next(answer).getComponent().getClassName());
    }
}
