/*
 * Plain JUnit checks, with no Robolectric, of ArhUser's derived getters and StrUtil's
 * mobile-number rule, each driven by a table of inputs and expected outputs. The verify-state
 * table maps each code from "0" to "3" to a tip text, to whether it counts as approved and to
 * whether the form stays open. The score test walks every point value from 0 to 120.
 */
package com.zalsavel.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmetia.utils.StrUtil;
import com.zalsavel.app.TUrl;

import org.junit.Test;

/** The user rules the personal centre, identity and star screens rest on, and the phone rule of the forms. */
public class ArhUserTest {

	@Test
	public void verifyStateGivesTipApprovalAndWhetherTheFormIsOpen() {
		ArhUser user = new ArhUser();
		String[][] states = { { "0", "未实名认证", "no", "open" }, { "1", "验证未通过", "no", "open" },
				{ "2", "验证未审批", "no", "locked" }, { "3", "验证已审批", "yes", "locked" } };
		for (String[] s : states) {
			assertEquals(s[1], user.getVerifyStateTip(s[0]));
			// The state code is the assertion message, so a failure names its row.
			assertEquals(s[0], s[2].equals("yes"), user.getVerifyStatus(s[0]));
			assertEquals(s[0], s[3].equals("open"), user.isVerifyNoPass(s[0]));
		}
	}

	/** Star levels as the server counts points: up to 5 one star, 20 two, 40 three, 70 four, then five. */
	@Test
	public void scoreBarStaysInItsStarLevelsFifthAndNeverDrops() {
		ArhUser user = new ArhUser();
		int last = 0;
		for (int points = 0; points <= 120; points++) {
			user.setJf(points);
			int score = user.getJf();
			// Expected star level for the raw points. For example, 30 points is level 3, so getJf
			// must return a value from 40 to 60.
			int level = points <= 5 ? 1 : points <= 20 ? 2 : points <= 40 ? 3 : points <= 70 ? 4 : 5;
			assertTrue(points + " points gave " + score, score >= (level - 1) * 20 && score <= level * 20);
			// Never lower than the previous value: more points can't shrink the bar.
			assertTrue(points + " points gave " + score + " after " + last, score >= last);
			last = score;
		}
		// At 100 points the bar is exactly full.
		user.setJf(100);
		assertEquals(100, user.getJf());
	}

	@Test
	public void rankLevelAndHeadImageAsShown() {
		ArhUser user = new ArhUser();
		// Ranks are zero-padded to four digits, a negative rank shows as 0000, and 1234 is already
		// four digits.
		String[][] ranks = { { "-1", "0000" }, { "7", "0007" }, { "42", "0042" }, { "123", "0123" }, { "1234", "1234" } };
		for (String[] r : ranks) {
			user.setRecommendRank(r[0]);
			assertEquals(r[1], user.getRecommendRank());
		}
		// Both a new user and a null level read as level 1.
		assertEquals("1", user.getUserlevel());
		user.setUserlevel(null);
		assertEquals("1", user.getUserlevel());
		user.setUserlevel("4");
		assertEquals("4", user.getUserlevel());

		SysImageInfo head = new SysImageInfo();
		user.setSysImageInfoHeadimage(head);
		// An empty image gives an empty string, a relative path gets TUrl.IMAGE_URL in front, and
		// an https address comes back unchanged.
		assertEquals("", user.getUserHeadImageUrl());
		head.setImageUrl("/upload/u7.jpg");
		assertEquals(TUrl.IMAGE_URL + "/upload/u7.jpg", user.getUserHeadImageUrl());
		head.setImageUrl("https://q.example/head.png");
		assertEquals("https://q.example/head.png", user.getUserHeadImageUrl());
	}

	@Test
	public void mobileNumberIsElevenDigitsStartingOneThreeToNine() {
		for (String ok : new String[] { "13800138000", "19912345678", "15000000000" }) {
			assertTrue(ok, StrUtil.isMobileNo(ok));
		}
		// The rejected inputs are null, empty, ten and twelve digits, a second digit of 2, a first
		// digit of 2, a letter, a leading space and a country prefix.
		for (String bad : new String[] { null, "", "1380013800", "138001380001", "12800138000", "23800138000",
				"1380013800a", " 13800138000", "+8613800138000" }) {
			assertFalse(bad, StrUtil.isMobileNo(bad));
		}
	}
}
