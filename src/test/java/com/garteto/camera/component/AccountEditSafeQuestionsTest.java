/*
 * Tests the newer safety-question screen, whose rows are QuestionRow children of ll_questionlist.
 * The first test saves two answers at the server through the users service, then opens the screen
 * for editing. It checks that the answers come back, that an added row must be answered, and that
 * the sent list keeps the saved ids in row order. The second test starts from an empty setup: five
 * rows are the most the screen allows, and removing a row renumbers the rows after it.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.click;
import static com.garteto.camera.component.AccountScreens.next;
import static com.garteto.camera.component.AccountScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.garteto.camera.domain.dto.user.ReqSetQuestionBody;
import com.garteto.camera.service.SetQuestionCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The question screen of the newer safety setup: questions set at the server come back for
 * editing, an added question must be answered before going on, and five questions are the most.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountEditSafeQuestionsTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    /**
     * Returns the QuestionRow at position i; getChildAt gives null past the last row, so any call
     * on the result then fails.
     */
    private static QuestionRow row(AccountNewSetSafeQuestionActivity screen, int i) {
        return (QuestionRow) ((LinearLayout) screen.findViewById(R.id.ll_questionlist)).getChildAt(i);
    }

    /**
     * One answered question as the server expects it: the question id as a string and the answer
     * as content.
     */
    private static ReqSetQuestionBody.SubmitQuestion question(String id, String answer) {
        ReqSetQuestionBody.SubmitQuestion q = new ReqSetQuestionBody.SubmitQuestion();
        q.setQuestion_id(id);
        q.setContent(answer);
        return q;
    }

    @Test
    public void savedQuestionsComeBackForEditingAndAnAddedOneMustBeAnswered() throws Exception {
        String phone = AccountScreens.newPhone();
        AccountScreens.registered("+1|" + phone, "secret123");
        AccountScreens.loggedIn(phone, "secret123");
        List<ReqSetQuestionBody.SubmitQuestion> saved = new ArrayList<>();
        saved.add(question("2", "Bob"));
        saved.add(question("5", "Lincoln High"));
        // The one-element array lets the anonymous callback hand back a result for polling: "ok"
        // on success, otherwise the error message.
        final String[] result = new String[1];
        AccountScreens.users().setSafetyQuestions(saved, new SetQuestionCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onError(String message) {
                result[0] = message;
            }
        });
        AccountScreens.waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);

        // With PAGE_RESOURCE set to 1, the screen shows the saved answers. They load
        // asynchronously, so the test waits until row 0 shows "Bob".
        AccountNewSetSafeQuestionActivity edit = open(AccountNewSetSafeQuestionActivity.class,
                new Intent().putExtra("PAGE_RESOURCE", 1));
        AccountScreens.waitFor(() -> "Bob".equals(row(edit, 0).getContent()));
        // Saved question id "2" is shown as the spouse's-name question.
        assertEquals(edit.getString(R.string.user_what_s_your_spouse_s_name), row(edit, 0).getSelectionQuestion());
        assertEquals("Lincoln High", row(edit, 1).getContent());

        // An added third row gets question index 3 and shows the mother's-name question by
        // default.
        click(edit, R.id.rl_add_more_question);
        assertEquals(3, row(edit, 2).getQuestionIndex());
        assertEquals(edit.getString(R.string.user_what_s_your_mother__name), row(edit, 2).getSelectionQuestion());
        // With the added row unanswered, next shows a dialog and starts no activity.
        click(edit, R.id.button_next);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(edit).peekNextStartedActivity());

        row(edit, 2).setQuestionAnswer("Ann");
        click(edit, R.id.button_next);
        // Once every row is answered, next opens the result screen with the list in "listobj". The
        // list holds three entries in row order: ids "2" and "5" for the saved answers, and id "0"
        // with "Ann" for the added row.
        Intent toResult = next(edit);
        assertEquals(AccountSafeResultActivity.class.getName(), toResult.getComponent().getClassName());
        List<ReqSetQuestionBody.SubmitQuestion> sent =
                (List<ReqSetQuestionBody.SubmitQuestion>) toResult.getSerializableExtra("listobj");
        assertEquals(3, sent.size());
        assertEquals("2", sent.get(0).getQuestion_id());
        assertEquals("5", sent.get(1).getQuestion_id());
        assertEquals("0", sent.get(2).getQuestion_id());
        assertEquals("Ann", sent.get(2).getContent());
    }

    @Test
    public void noMoreThanFiveQuestionsAndARemovedOneLetsTheNextMoveUp() throws Exception {
        // Opened without PAGE_RESOURCE, the screen starts with two rows, both answered here.
        AccountNewSetSafeQuestionActivity set = open(AccountNewSetSafeQuestionActivity.class, new Intent());
        LinearLayout rows = set.findViewById(R.id.ll_questionlist);
        row(set, 0).setQuestionAnswer("Alice");
        row(set, 1).setQuestionAnswer("Tom");
        // Adds rows 2, 3 and 4, answering each one, to reach five rows.
        for (int i = 2; i < 5; i++) {
            click(set, R.id.rl_add_more_question);
            row(set, i).setQuestionAnswer("answer " + i);
        }
        assertEquals(5, rows.getChildCount());
        // Resetting first makes sure the dialog checked below comes from the sixth add attempt,
        // which adds no row.
        ShadowDialog.reset();
        click(set, R.id.rl_add_more_question);
        assertEquals(5, rows.getChildCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Removing row 2, whose index is 3, moves the later rows up. The row that had index 4
        // becomes row 2 with index 3, and the row that had index 5 becomes row 3 with index 4.
        row(set, 2).onRemoveClicked();
        assertEquals(4, rows.getChildCount());
        assertEquals(3, row(set, 2).getQuestionIndex());
        assertEquals(4, row(set, 3).getQuestionIndex());
    }
}
