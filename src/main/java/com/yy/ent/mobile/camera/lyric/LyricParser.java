/*
 * Reads a UTF-8 lyric file and turns every "[mm:ss.ff]text" tag into a LyricLine whose start time
 * is in milliseconds, collected in a map sorted by start time. It then refills the caller's map
 * with the same LyricLine objects, keyed by display order 0..n-1. Each line's duration is set to
 * the gap before the next line, so the last line keeps duration 0. It returns the time-keyed map.
 * Any exception while reading is logged, and lines still receives whatever was parsed before it.
 */
package com.yy.ent.mobile.camera.lyric;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LyricParser {

	public static TreeMap<Integer, LyricLine> parse(String path, TreeMap<Integer, LyricLine> lines) {
		TreeMap<Integer, LyricLine> lyc;
		lyc = new TreeMap<Integer, LyricLine>();
		// [mm:ss.ff] text\n 
		try {
			File file = new File(path);
			if (!file.isFile()) {
				// Clears lines so that no previous contents are kept.
				lines.clear();
				return lyc;
			}

			FileInputStream fin = new FileInputStream(file);
			BufferedReader in = new BufferedReader(new InputStreamReader(fin, "UTF-8"));			
			//[mm:ss.ffff]
			String regexMMssFFFFF =  "\\d{2}";
			// matches() must cover the whole string, so the minutes field must be exactly two
			// digits.
			Pattern pattern = Pattern.compile(regexMMssFFFFF);

			String oriLine;
			while (( oriLine = in.readLine() ) != null) {

				String go = oriLine.trim();

				if (!go.isEmpty()) {
					int start = go.indexOf("[");
					// Lines without a tag are skipped, and any text before the first "[" is
					// dropped.
					if (start < 0) {
						continue;
					}
					go = go.substring(start, go.length());
				}
				// Example: "[00:01.00][00:05.00]hi" becomes "00:01.00@00:05.00@hi", which splits
				// into two tags and the text, so both times map to "hi".
				go = go.replace("[", "").replace("]", "@");

				String a[] = go.split("@");

				// A trailing "@" means the line has tags but no text; those tags are only checked
				// by parseInt, and a bad number throws and ends parsing.
				if (!go.endsWith("@")) {

					String text = a[a.length - 1];

					for (int i = 0; i < a.length - 1; i++) {

						go = a[i];
						go = go.replace(":", ".");
						go = go.replace(".", "@");
						String xidstr[] = go.split("@");
						Matcher matcher = pattern.matcher(xidstr[0]);	

						// Tags without exactly three parts are skipped, such as "[ar:name]", which
						// splits into two.
						if (xidstr.length != 3 || !matcher.matches()) {
							continue;
						} else {
							int minute = Integer.parseInt(xidstr[0].trim());
							int seconds = Integer.parseInt(xidstr[1].trim());
							int fraction = Integer.parseInt(xidstr[2].trim());
							// Example: "01:02.50" gives 60000 + 2000 + 500 = 62500 ms.
							int startTime = minute * 60 * 1000 + seconds * 1000 + fraction * 10; // 10毫秒

							if (!FP.empty(text)) {
								LyricLine t = new LyricLine();
								t.startTime = startTime;
								t.text = text;
								// A later line with the same start time replaces the earlier one.
								lyc.put(startTime, t);
							}
						}
					}

				} else {
					for (int i = 0; i < a.length; i++) {
						go = a[i];
						go = go.replace(":", ".");
						go = go.replace(".", "@");
						String xidstr[] = go.split("@");
						Matcher matcher = pattern.matcher(xidstr[0]);	

						if (xidstr.length != 3 || !matcher.matches()) {
							continue;
						} else {
							// 无歌词文本的时间标签, 仅做校验
							Integer.parseInt(xidstr[0].trim());
							Integer.parseInt(xidstr[1].trim());
							Integer.parseInt(xidstr[2].trim());
						}
					}

				}
			}

			fin.close();

		} catch (Exception e) {
			MLog.error("LyricParse", e);	
		}

		lines.clear();
		int i = 0;
		LyricLine ml = null;
		// Values come in ascending start time, so index i is the i-th line in playback order.
		for (LyricLine m : lyc.values()) {

			if (ml == null) {
				ml = m;
			} else {
                ml.duration = m.startTime - ml.startTime;
				ml = m;
			}
			lines.put(new Integer(i), m);
			i++;
		}
		return lyc;
	}
}
