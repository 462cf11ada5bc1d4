/*
 * Tests the consultation chat and the common-questions list against the running server. It covers
 * questions sent in chat with the matches or the no-answer reply they bring, the list's full load,
 * its search and clear icon, and opening an answer. text() reads a TextView as null when it isn't
 * visible, so assertions can tell a hidden field from an empty one. send() types, submits and
 * waits for both the expected adapter count and the shared progress dialog to close.
 */
package com.fenvinor.app.ui.activity.onlineconsultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinor.app.AppTestCase;
import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.ui.activity.main.MainTabActivity;

import org.junit.Test;

public class ConsultationTest extends AppTestCase
{
	private static final String NO_ANSWER = "今天天气好吗";

	private static String text(View row, int id)
	{
		TextView view = (TextView) row.findViewById(id);
		// GONE and INVISIBLE both give null.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/** The rows the list's adapter shows, each rendered as the list would. */
	private static View row(ListView list, int position)
	{
		// Renders with no view to recycle; positions go straight to the adapter, with no header
		// offset.
		return list.getAdapter().getView(position, null, list);
	}

	private static IntelligentChatActivity openChat() throws Exception
	{
		MainTabActivity main = start(MainTabActivity.class);
		settle(300);
		// getNextStartedActivity removes each intent it returns, so the empty loop drains whatever
		// the main tab started on launch and the follow below finds only the chat screen.
		while (shadowOf(main).getNextStartedActivity() != null)
		{
		}
		click(main, R.id.img_online_consultation);
		return follow(main, IntelligentChatActivity.class);
	}

	private static void send(IntelligentChatActivity chat, String question, final int rows) throws Exception
	{
		final ListView list = (ListView) chat.findViewById(R.id.lstView_chat);
		type(chat, R.id.edt_chat_input, question);
		click(chat, R.id.btn_send_message);
		// The row count alone isn't enough; the progress dialog must also be gone before the
		// caller reads the rows.
		waitUntil(() -> list.getAdapter().getCount() == rows && !BaseActivity.pd.isShowing());
		assertEquals("", ((TextView) chat.findViewById(R.id.edt_chat_input)).getText().toString());
	}

	@Test
	public void chatAnswersEachQuestionWithTheServersMatches() throws Exception
	{
		IntelligentChatActivity chat = openChat();
		ListView list = (ListView) chat.findViewById(R.id.lstView_chat);
		// A new chat holds one row: the tip text with R.string.lama as the doctor name.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(chat.getString(R.string.chat_tip), text(row(list, 0), R.id.txt_receive_chatting_answer));
		assertEquals(chat.getString(R.string.lama), text(row(list, 0), R.id.doctor_name));

		// An empty question gets its tip and goes nowhere.
		click(chat, R.id.btn_send_message);
		assertEquals("请输入问题", lastToast());
		settle(200);
		assertEquals(1, list.getAdapter().getCount());

		// The server's best match comes first: 宝宝发烧 shares three pieces, the other two only 宝宝.
		send(chat, "宝宝发烧了怎么办", 6);
		assertEquals("宝宝发烧了怎么办", text(row(list, 1), R.id.txt_sender_chatting_content));
		assertEquals(null, text(row(list, 1), R.id.txt_receive_chatting_answer));
		assertEquals("为您找到以下相关问题：", text(row(list, 2), R.id.txt_receive_chatting_answer));
		assertEquals("宝宝发烧怎么办？", text(row(list, 3), R.id.txt_receive_chatting_question));
		assertTrue(text(row(list, 3), R.id.txt_receive_chatting_answer).startsWith("体温在38.5度以下"));
		assertEquals("宝宝吐奶怎么办？", text(row(list, 4), R.id.txt_receive_chatting_question));
		assertEquals("宝宝多大可以添加辅食？", text(row(list, 5), R.id.txt_receive_chatting_question));

		// A question the server has no answer for brings back its line alone.
		send(chat, NO_ANSWER, 8);
		assertEquals(NO_ANSWER, text(row(list, 6), R.id.txt_sender_chatting_content));
		assertEquals("抱歉，没有找到相关答案，请换个问法试试", text(row(list, 7), R.id.txt_receive_chatting_question));
		assertEquals("", text(row(list, 7), R.id.txt_receive_chatting_answer));

		click(chat, R.id.tv_comment_problem);
		follow(chat, CommentProblemActivity.class);
	}

	@Test
	public void faqListsAllSearchesAndOpensAnAnswer() throws Exception
	{
		IntelligentChatActivity chat = start(IntelligentChatActivity.class);
		click(chat, R.id.tv_comment_problem);
		final CommentProblemActivity faq = follow(chat, CommentProblemActivity.class);
		final ListView list = (ListView) faq.findViewById(R.id.lstView_comment_problem);
		// The adapter may be null until the list loads, so it is checked before the count of
		// fourteen questions.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 14);
		assertEquals("孕期可以吃螃蟹吗？", text(row(list, 0), R.id.tv_question));
		assertEquals("产后多久恢复月经？", text(row(list, 13), R.id.tv_question));

		View del = faq.findViewById(R.id.img_del);
		// The clear icon shows only while the box holds text.
		assertEquals(View.GONE, del.getVisibility());
		type(faq, R.id.edt_input, "孕期补钙");
		assertEquals(View.VISIBLE, del.getVisibility());
		click(faq, R.id.btn_search);
		waitUntil(() -> list.getAdapter().getCount() == 3 && !BaseActivity.pd.isShowing());
		assertEquals("孕期需要补钙吗？", text(row(list, 0), R.id.tv_question));
		assertEquals("孕期可以吃螃蟹吗？", text(row(list, 1), R.id.tv_question));
		assertEquals("孕期腿抽筋怎么办？", text(row(list, 2), R.id.tv_question));

		// Lets the list lay out, so getChildAt(0) returns a view for the item click.
		settle(100);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AnswerActivity answer = follow(faq, AnswerActivity.class);
		assertEquals("孕期需要补钙吗？", ((TextView) answer.findViewById(R.id.tv_question)).getText().toString());
		assertTrue(((TextView) answer.findViewById(R.id.tv_answer)).getText().toString().startsWith("孕中期开始对钙的需求增加"));

		// One character makes no two-character piece: the questions that contain it.
		type(faq, R.id.edt_input, "奶");
		click(faq, R.id.btn_search);
		waitUntil(() -> list.getAdapter().getCount() == 1 && !BaseActivity.pd.isShowing());
		assertEquals("宝宝吐奶怎么办？", text(row(list, 0), R.id.tv_question));

		// No match: the list empties and the tip shows; the clear icon empties the box.
		type(faq, R.id.edt_input, NO_ANSWER);
		click(faq, R.id.btn_search);
		// An unmatched search empties the list and does not keep the last results.
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals("没有搜到答案", lastToast());
		click(faq, R.id.img_del);
		assertEquals("", ((TextView) faq.findViewById(R.id.edt_input)).getText().toString());
		assertEquals(View.GONE, del.getVisibility());
	}
}
