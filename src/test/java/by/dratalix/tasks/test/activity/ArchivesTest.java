/*
 * Checks that the tickets the app builds match the plain-text sources they were made from. Each
 * question's title, variants, right answer, hint and whether it has a picture are compared with
 * the source line its id points at. Two tests check how many questions each topic gives for the
 * full exam and for a single-topic exam. A third restores a ticket of picture questions and checks
 * that every bitmap decodes at 240 by 180.
 */
package by.dratalix.tasks.test.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import by.dratalix.tasks.test.Question;
import by.dratalix.tasks.test.TestApplication;

/** The archives decode, through ExamSession as the app runs it, to the sample questions they were made from. */
public class ArchivesTest extends AppTest {
	/** The lines of tools/questions-ll.txt, by topic. */
	private static List<List<String[]>> source(String aLanguage) throws Exception {
		List<List<String[]>> lTopics = new ArrayList<>();
		for (String lLine : Files.readAllLines(Paths.get("tools/questions-" + aLanguage + ".txt"), StandardCharsets.UTF_8)) {
			// A line starting with '[' opens the next topic, so a question line needs some '['
			// line above it.
			if (lLine.startsWith("[")) {
				lTopics.add(new ArrayList<>());
			} else if (!lLine.isEmpty() && !lLine.startsWith("#")) {
				// A limit of -1 keeps trailing empty fields, so a line ending in ';' still yields
				// its empty last field.
				lTopics.get(lTopics.size() - 1).add(lLine.split(";", -1));
			}
		}
		return lTopics;
	}

	/** Checks the ticket against the source and returns how many questions it took from each topic. */
	private static int[] checkTicket(String aLanguage) throws Exception {
		List<List<String[]>> lSource = source(aLanguage);
		int[] lPerTopic = new int[7];
		Set<Integer> lIds = new HashSet<>();
		for (Question lQuestion : ticket().mQuestions) {
			String[] lLine = lSource.get(lQuestion.id / 1000).get(lQuestion.id % 1000);
			assertEquals(lLine[1], lQuestion.title);
			assertArrayEquals(lLine[2].replace("*", "").split("#"), lQuestion.variants);
			// The right answer is the count of '#' before the '*': for "x#*y#z" the prefix "x#"
			// splits into two parts, giving answer 1.
			assertEquals(lLine[2].substring(0, lLine[2].indexOf('*')).split("#", -1).length - 1, lQuestion.answer);
			assertEquals(lLine[3], lQuestion.hint);
			// Field 0 is "0" for a question without a picture.
			assertEquals(!lLine[0].equals("0"), lQuestion.image != null);
			lIds.add(lQuestion.id);
			lPerTopic[lQuestion.id / 1000]++;
		}
		// Ten distinct ids, so no question repeats within a ticket.
		assertEquals(10, lIds.size());
		return lPerTopic;
	}

	@Test
	public void fullExamDrawsFromAllSevenTopics() throws Exception {
		startTest(0);
		// Exam type 0 spreads its ten questions 1+2+2+2+1+1+1 over the seven topics.
		assertArrayEquals(new int[] {1, 2, 2, 2, 1, 1, 1}, checkTicket("ru"));
	}

	@Test
	public void topicExamDrawsTenFromItsArchive() throws Exception {
		// Set before the start so the ticket is drawn in the language that the be source is
		// compared against.
		TestApplication.locale = "be";
		startTest(7);
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 10}, checkTicket("be"));
	}

	@Test
	public void everyPictureArchiveDecodes() {
		// A restored ticket gives fixed picture questions in place of a drawn ticket.
		restoredTest(7, 11, 1000, 1001, 2005, 2010, 3006, 3009, 4003, 4008);
		for (Question lQuestion : ticket().mQuestions) {
			assertNotNull(lQuestion.image);
			assertEquals(240, lQuestion.image.getWidth());
			assertEquals(180, lQuestion.image.getHeight());
		}
	}
}
