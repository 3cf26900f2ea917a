/*
 * Holds one ten-question exam. The constructor reads seven asset files, one per question type and
 * named by locale prefix and type number, and builds a table of record offsets. loadExam picks
 * distinct random questions and loadTicket reads each record, using decodeString for text and
 * decodeBitmap for an optional picture. check counts answers, next moves mCurrent to an unanswered
 * question, and calculate sets pass or fail. saveState and restoreState carry question ids and
 * answers through a Bundle. The static db fields are shared by all instances, and the constructor
 * overwrites several of them, so decoding depends on a constructor having run.
 */
package by.dratalix.tasks.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;

import by.dratalix.tasks.test.activity.ActivityPhone;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

public class ExamSession {
	public static final int STATUS_PROCESS = 0;
	public static final int STATUS_PASSED = 1;
	public static final int STATUS_FAILED = 2;

	// decode params
	public static int db1 = 1, db2 = 2;
	public static boolean db3 = false;
	public static boolean db4 = false;
	public static int db5 = 2, db6 = 7;
	public static int db7 = 32, db8 = 105;
	public static boolean db9 = false;
	public static int db10 = 0;
	public static int db11 = 1;
	public static int db12 = 3;
	public static int db13 = 10, db14 = 32;
	public static int db15 = 2;
	public static int db16 = 2;

	// session
	public int mExamTime = 15 * 60 * 1000;
	public int mExamWrng = 1;
	public boolean mIgnoreIncorrect = true;
	public int mCurrent = -1;
	public int mStatus = STATUS_PROCESS;
	public int mAnswRight = 0;
	public int mAnswWrng = 0;
	public int mTimeElapsed = 0;
	public Boolean isLoaded = false;

	private byte mQuestionsAllocAll[] = {1,2,2,2,1,1,1};	// количество вопросов каждого типа в полном экзамене
	public  Question mQuestions[] = new Question[10]; 

	public long mTimeStart;
	public long mTimeFinish;

	private int mQCount[];

	private int mQPos[][];

	public ExamSession() {
		db1 = 19; 
		db2 = 59;
		db6 = -1;
		db11 = ActivityPhone.getWTFN();
		db12 = 2;				
		db15 = 5;
		
		db6++;
		db16 = (db6 + 100 * db15 + 6 * db11) * db11;
		// db13 is static, so it becomes 118 on the first construction and 226 on the second. After
		// that it is at least 200 and stays.
		if (db13 < 200)
			db13 += 108;


		mQCount = new int[7];
		mQPos = new int[7][300];

		isLoaded = false;

		String ll = TestApplication.getLocaleShort();
		for (int t=0; t<7; t++) {
		try {
			InputStream is = TestApplication.getAppContext().getAssets().open(ll+(t+1)+".jpg");
			DataInputStream ds = new DataInputStream(is);

			mQCount[t] = ds.readInt();

			for (int i=0; i<mQCount[t];i++) {
				// Stored values are deltas. The first offset adds the header size: a 4-byte count
				// plus 4 bytes per entry. For example, count 3 with deltas 0, 50, 40 gives offsets
				// 16, 66, 106.
				mQPos[t][i] = ds.readInt() + (i > 0 ? mQPos[t][i -1] : mQCount[t] * 4 + 4);
			}

			is.close();
			ds.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed file ends the loop, so every later type keeps a count of zero.
			break;
		}
		}
	}

	/**
	 * The archive is chosen by the last decimal digit of k, so k = 123 opens a3.jpg. The byte at
	 * length-2 holds the image count, and the (number, length) int pairs sit before the last db15
	 * bytes. Images are stored back to back from the start of the file, so an image's start is the
	 * sum of the lengths before it. Returns null when k is not listed.
	 */
	private Bitmap decodeBitmap(int k) {
		InputStream is = null;
		DataInputStream ds;
		String fn2;
		Bitmap bmp = null;
		try {
			fn2 = ""+k;
			fn2 = "a"+fn2.charAt(fn2.length()-1)+".jpg";
			is = TestApplication.getAppContext().getAssets().open(fn2);
			ds = new DataInputStream(is);

			int l = ds.available();
			ds.skipBytes(l-2);
			int imgCount = ds.readUnsignedByte();

			ds.reset();
			ds.skipBytes(l - db15 - imgCount*8);

			int r=-1, imgSrcStart = 0, imgSrcLength = 0;

			if (!db9) {
				for (int i=0; i < imgCount; i++) {
					int imgNo = ds.readInt();
					int imgLength = ds.readInt();
					if (k == imgNo) {
						r = imgSrcStart;
						imgSrcLength = imgLength;
					}
					imgSrcStart += imgLength;
				}
				if (r<0)
					return null;
				ds.reset();
				// Each image record starts with two bytes, and the second is the key r. The
				// payload is the remaining length-2 bytes, which is sz.
				ds.skipBytes(r+1);
				r = ds.readUnsignedByte();

				int sz = imgSrcLength-2;

				// Only the first db16 and the last db15*10 bytes pass through decodeByte, and the
				// middle is copied unchanged. db16 must not exceed 2048, the size of buf, or sz.
				int bufsize = db16;

				byte buf[]=new byte[2048];
				byte b1[]=new byte[sz];

				// only the head and the tail of the image are encoded
				ds.readFully(buf, 0, bufsize);
				for (int i=0; i<bufsize; i++) {
					b1[i] = decodeByte(i, r, buf[i]);
				}

				int ofs = bufsize;

				bufsize = db16*2;
				do {
					int toRead = Math.min(bufsize, sz - ofs);
					if (toRead > 0) {
						ds.readFully(b1, ofs, toRead);
					} else {
						break;
					}

					// Once the bytes left after this chunk are at most db15*10, the rest is read
					// and ofs jumps past sz so the tail is decoded. For example, with sz 3000,
					// db16 506 and db15 5, chunks end at 1518, 2530 and 3000, and then bytes 2950
					// to 2999 are decoded.
					if (sz - ofs - bufsize <= db15*10) {
						ds.readFully(b1, ofs + toRead, sz - ofs - toRead);
						toRead += sz - ofs - toRead;
						ofs = sz + 1;
					}

					if (sz <= ofs) {
						for (int i=sz - db15 * 10; i<sz; i++) {
							b1[i] = decodeByte(i, r, b1[i]);
						}
					}

					ofs += toRead;
				}
				while (sz>ofs);
				bmp = BitmapFactory.decodeByteArray(b1, 0, sz);
				if (db4)
					bmp = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeAsset(is);
		}

		return bmp;
	}

	/**
	 * Adds position i2 minus key r and wraps the result into 0..255. It then adds 255 until the
	 * value divides by keyInt: db1 at odd positions and db2 at even ones. With the constructor's
	 * 19 and 59, both coprime to 255, this takes fewer than keyInt steps.
	 */
	private byte decodeByte(int i2, int r, int l) {
		int keyInt;
		if (i2%2 > 0) {
			keyInt = db1;
		} else {
			keyInt = db2;
		}
		if (db3) {
			l = l&255;
		}
		l = l-r+i2;
		while (l > 255)
			l-=256;
		while (l < 0)
			l += 256;

		// Adds nothing while db10 is 0.
		for (int i=0; i<db10; i++) {
			if (i%2 == 1)
				l += 5;
			else
				l += 37;
		}

		while (l%keyInt > 0)
			l += 255;		// сли ненулевое значение, то,  то увеличиваем до тех пор пока не получим значение по модулю равное нулю чтобы иметь целое деление

		return (byte) (db4 ? l / 2 : l / keyInt);
	}

	/**
	 * The first pass rewrites the caller's b1 in place. The second pass copies bytes, turns the
	 * values 1 and 2 into a newline and db14, and expands marker bytes. The markers r and r2 shift
	 * with r1, the count of source bytes consumed so far.
	 */
	private String decodeString(int k, byte b1[], int size) {
			int r=0,r1=0,r2=0,r3=0, u;
			int pos=0, len=0;
			byte b2[]=new byte[size]; 

			for (int i=0; i<size; i++) {
				int b=255-((b1[i])&255)+db5*i+db6;
				// Reduces by 255, not 256.
				while (b > 255)
					b -= 255;
				b1[i] = (byte) b;
			}

			int j=0;

			// marker bytes introduce a two-byte escaped character
			while (j<size) {
				r=k-r1+200;
				while (r > 255)
					r -= 255;
				while (r < 150)
					r += db7;

				if (db12<=12) {
					r2=k-r1+150;
					while (r2 > 255)
						r2 -= 255;
					while (r2 < 150)
						r2 += db8;
					int b0;
					if (db9)
						b0 = b1[j]&62;
					else
						b0 = b1[j]&255;		

					// Runs db6 times, which is zero once the constructor has set db6 to 0.
					for (int i=0; i<db6; i++) {
						if ((j+i)%2 == 1) {
							b0 += 3;
						} else
							b0 = 7;
					}

					if (b0 == db10+r) {
						j++;
						r1++;
						r3 = (int) Math.floor(((b1[j] & 255) + r)/db11);
						j++;
						u = b1[j] & 255;
						u-=r3;
						while (u < 0) {
							u += 255;
						}
						b2[pos] = (byte) -48;

						pos++;
						b2[pos] = (byte) u;
					} else if (b0 == r2) {
						j++;
						r1++;
						r3 = (int) Math.floor(((b1[j] & 255) + r2)/db12);
						j++;
						u = b1[j] & 255;
						u-=r3;
						while (u < 0) {
							u += 255;
						}
						b2[pos] = (byte) db13;

						pos++;
						b2[pos] = (byte) u;
					} else if (b0 == 1) {
						b2[pos] = 10;
					} else if (b0 == 2) {
						b2[pos] = (byte) db14;
					} else
						b2[pos] = b1[j];
					j++;
					r1++;
					// len grows once per group, while pos grows by one, or two for an escape. The
					// result is cut to len characters.
					len++;
					pos++;
				}
			}

			String res = "";
			try {
				res = new String(b2, "UTF-8");
				res = res.substring(0, Math.min(len, res.length()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return res;
	}

	/**
	 * A record has an int length, a key byte and the title; the answer byte; the length, key and
	 * variants; an image number (0 means none); then length and key for the hint and for the body.
	 * The key byte is read even when the length is 0. Each text must fit the 3072-byte buf. On an
	 * IOException, the fields not yet read stay empty.
	 */
	private Question loadTicket(int idx, int cnt) {
		Bitmap bmp = null;
		int u = 0, v;
		int keyCode = 0;
		InputStream is = null;
		DataInputStream ds;
		String title = "", variants = "", hint = "", body = "", ll;
		byte buf[] = new byte[3072];
		try {
			ll = TestApplication.getLocaleShort();
			is = TestApplication.getAppContext().getAssets().open(ll+(idx+1)+".jpg");
			ds = new DataInputStream(is);
			ds.skipBytes(mQPos[idx][cnt]);
			v = ds.readInt();
			u = ds.readUnsignedByte();
			ds.readFully(buf, 0, v);
			title = decodeString(u, buf, v);

			keyCode = ds.readUnsignedByte();
			v = ds.readInt();
			u = ds.readUnsignedByte();
			ds.readFully(buf, 0, v);
			variants = decodeString(u, buf, v);

			v = ds.readInt();
			if (v > 0)
				bmp = decodeBitmap(v);

			v = ds.readInt();
			u = ds.readUnsignedByte();
			if (v > 0) {
				ds.readFully(buf, 0, v);
				hint = decodeString(u, buf, v);
			}

			v = ds.readInt();
			u = ds.readUnsignedByte();
			if (v > 0) {
				ds.readFully(buf, 0, v);
				body = decodeString(u, buf, v);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeAsset(is);
		}
		// The id encodes type and index, so type 2 question 45 gives 2045. restoreState splits it
		// back, so cnt must stay below 1000.
		return new Question(idx * 1000 + cnt, title, variants, keyCode, bmp, hint, body);
	}

	private static void closeAsset(InputStream is) {
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void calculate() {
		// With mExamWrng at 1, at least 9 right answers are needed to pass.
		if (mAnswRight >= 10 - mExamWrng)
			mStatus = STATUS_PASSED;
		else
			mStatus = STATUS_FAILED;
		mTimeFinish = SystemClock.uptimeMillis();
	}


	// TODO исправить видимость
	public boolean check(Integer id, int selected) {
		boolean result;
		
		if (id == null)
			id = mCurrent;

		this.mQuestions[id].userAnswer = selected;
		result = mQuestions[id].isRightAnswered();

		if (result)  
			this.mAnswRight++;
		else
			this.mAnswWrng++;

		return result;
	}

	public Question getQuestion(Integer qid) {
		if (qid == null)
			qid = mCurrent;
		return mQuestions[qid];
	}

	public void loadExam(int examType) {
		mCurrent = -1;
		mTimeStart = SystemClock.uptimeMillis();
		mStatus = STATUS_PROCESS;
		mAnswRight = 0;
		mAnswWrng = 0;
		mTimeFinish = 0;
		mTimeElapsed = 0;

		// Case 0 takes 1+2+2+2+1+1+1 = 10 questions across the types. Cases 1 to 7 take ten from
		// one type. The do-while only ends if the type has enough unpicked questions, and a count
		// of zero makes nextInt throw. Other values leave mQuestions as it was but still set
		// isLoaded.
		switch (examType) {
		case 0:
			int k = 0;
			Random rand = new Random();
			for (int i=0; i<7; i++) {
				boolean taken[] = new boolean[mQCount[i]];

				int pick;
				for (int j=0; j<mQuestionsAllocAll[i]; j++) {
					do 
						pick = rand.nextInt(mQCount[i]);
					while  (taken[pick]);
					taken[pick]=true;
					mQuestions[k] = loadTicket(i, pick);
					k++;
				}
			}
			break;
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			int idx = examType - 1;
			Random r = new Random();
			boolean taken[] = new boolean[mQCount[idx]];
			int i=0, pick;
			for (int j=0; j<10;j++) {
				do
					pick = r.nextInt(mQCount[idx]);
				while (taken[pick]);

				taken[pick]=true;
				mQuestions[i] = loadTicket(idx,pick);
				i++;
			}
			break;
		default:
			break;
		}
		isLoaded = true;
	}

	public boolean next() {
		// Because && binds before ||, the session ends when all ten questions are answered, or,
		// when errors are not ignored, when wrong answers exceed mExamWrng.
		if ((mAnswRight + mAnswWrng > 0) && (mAnswWrng > mExamWrng) && !mIgnoreIncorrect || (mAnswRight + mAnswWrng > 9))
			return false;
		int cur = mCurrent + 1;
		if (cur > 9)
			cur = 0;
		// Wraps from 9 back to 0, so from mCurrent -1 the search starts at question 0.
		while (mQuestions[cur].isAnswered()) {
			cur++;
			if (cur > 9)
				cur = 0;
		}
		mCurrent = cur;
		return true;
	}

	public boolean restoreState(Bundle savedInstanceState, boolean ignoreErrors) {
		try {
			isLoaded = false;
			mCurrent = savedInstanceState.getInt("current");
			mTimeElapsed = savedInstanceState.getInt("time");
			mTimeStart = savedInstanceState.getLong("timeStart");
			mTimeFinish = savedInstanceState.getLong("timeFinish");
			mStatus = savedInstanceState.getInt("status");
			// A start time below 1 means no exam was saved.
			if (mTimeStart < 1)
				return false;
			mAnswRight = 0;
			mAnswWrng = 0;
			mIgnoreIncorrect = ignoreErrors;
			for (int i=0; i<10; i++) {
				int qe = savedInstanceState.getInt("task"+i);
				int t = (int) Math.floor(qe/1000);
				int j = qe % 1000;	
				mQuestions[i] = loadTicket(t, j);
				mQuestions[i].userAnswer = savedInstanceState.getInt("answer"+i);
				if (mQuestions[i].isAnswered()) {
					if (mQuestions[i].isRightAnswered())
						mAnswRight++;
					else
						mAnswWrng++;
				}
			}
			// calculate() sets mTimeFinish to now; a restored finish time is put back.
			long finish = mTimeFinish;
			if (!mIgnoreIncorrect && mAnswWrng > mExamWrng || mAnswWrng + mAnswRight==10)
				calculate();
			if (finish > 0)
				mTimeFinish = finish;
		} catch (Exception e) {
			return false;
		}
		
		isLoaded = true;
		return true;
	}

	/**
	 * Writes nothing until an exam is loaded. The keys must match restoreState.
	 */
	public void saveState(Bundle bundle) {
		if (isLoaded) {
			bundle.putInt("current", mCurrent);
			bundle.putInt("time", mTimeElapsed);
			bundle.putLong("timeStart", mTimeStart);
			bundle.putLong("timeFinish", mTimeFinish);
			bundle.putInt("status", mStatus);

			for (int i=0; i<10; i++) {
				bundle.putInt("task"+i, mQuestions[i].id);
				bundle.putInt("answer"+i, mQuestions[i].userAnswer);
			}
		}
	}
}
