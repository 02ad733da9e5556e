/*
 * Turns JSON response strings into the music-list model objects using Gson's streaming JsonReader.
 * Each public entry point reads one top-level object, taking an int from "result" (left at -1 when
 * missing) and the payload from "data". Nested objects and arrays go to private helpers, each of
 * which consumes exactly one value and leaves the reader just past it. The helpers share only the
 * reader, so every beginObject or beginArray must be matched by its end call before returning, or
 * the caller's loop reads out of step. Unknown keys are skipped, and a value of the wrong type
 * leaves that field at its empty-string default.
 */
package com.yy.ent.mobile.musiclist;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class MusicListParser {

	/**
	 * Expects data to be an array of category objects, each with its own result array of songs.
	 * Only the songs of the first category are returned; the id and name of each category are
	 * parsed and then dropped.
	 */
	public static SongListResult parseSongListResult(String utf8JsonStr) throws IOException {
		InputStream inputString = new ByteArrayInputStream(
				utf8JsonStr.getBytes());

		JsonReader reader = new JsonReader(new InputStreamReader(inputString,
				"UTF-8"));

		// Stays -1 when the response has no result key, or when its value cannot be read as an int
		// and is skipped by the catch below.
		int index = -1;
		List<SongGroup> categories = new ArrayList<SongGroup>();

		reader.beginObject();

		while (reader.hasNext()) {
			try {

				String name = reader.nextName();

				if (name.equals("data")) {
					categories = parseCategories(reader);
				} else if (name.equals("result")) {
					index = reader.nextInt();
				} else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();
		
		SongListResult result = new SongListResult();
		result.setSongs(categories.get(0).getSongs());
		result.setResult(index);
		
		return result;
	}

	/**
	 * Consumes one whole JSON array and returns one SongGroup per element, in array order; an
	 * empty array gives an empty list.
	 */
	private static List<SongGroup> parseCategories(JsonReader reader)
			throws IOException {
		List<SongGroup> categories = new ArrayList<SongGroup>();

		reader.beginArray();

		while (reader.hasNext()) {
			SongGroup cat = parseCategory(reader);

			categories.add(cat);
		}

		reader.endArray();

		return categories;
	}

	/**
	 * Reads one category object. catid and title become the group's id and name, and each element
	 * of its result array is parsed as a song. id and name are only set after the object closes,
	 * so they stay empty strings when their keys are missing.
	 */
	private static SongGroup parseCategory(JsonReader reader) throws IOException {
		SongGroup category = new SongGroup();

		String id = "";
		String title = "";

		reader.beginObject();

		while (reader.hasNext()) {
			try {
				String name = reader.nextName();

				if (name.equals("catid")) {
					id = reader.nextString();
				} else if (name.equals("title")) {
					title = reader.nextString();
				} else if (name.equals("result")) {
					reader.beginArray();
					while (reader.hasNext()) {
						SongData song = parseSong(reader);

						// Songs go straight into the list that getSongs returns, so the group's
						// list is filled in place rather than replaced.
						category.getSongs().add(song);
					}
					reader.endArray();
				} else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();

		category.setId(id);
		category.setName(title);

		return category;
	}

	/**
	 * Reads one song object. nextString also accepts a JSON number and returns its text, so a
	 * numeric useCount of 12 arrives as "12". Keys that are left out keep their empty-string
	 * defaults.
	 */
	private static SongData parseSong(JsonReader reader) throws IOException {
		String musicid = "";
		String title = "";
		String author = "";
		String description = "";
		String musicUri = "";
		String coverUri = "";
		String useCount = "";

		String uid = "";
		String nick = "";

		reader.beginObject();

		while (reader.hasNext()) {
			try {
				String name = reader.nextName();

				if (name.equals("musicid")) {
					musicid = reader.nextString();
				} else if (name.equals("title")) {
					title = reader.nextString();
				} else if (name.equals("author")) {
					author = reader.nextString();
				} else if (name.equals("description")) {
					description = reader.nextString();
				} else if (name.equals("musicUri")) {
					musicUri = reader.nextString();
				} else if (name.equals("coverUri")) {
					coverUri = reader.nextString();
				} else if (name.equals("useCount")) {
					useCount = reader.nextString();
				} else if (name.equals("firstUser")) {
					// The nested firstUser object must be consumed through its endObject before
					// the outer loop can read the next key. Only uid and nick are kept; other keys
					// there are skipped.
					reader.beginObject();

					while (reader.hasNext()) {
						String n = reader.nextName();

						if (n.equals("uid")) {
							uid = reader.nextString();
						} else if (n.equals("nick")) {
							nick = reader.nextString();
						} else {
							reader.skipValue();
						}
					}

					reader.endObject();
				} else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();

		SongData song = new SongData();
		song.setId(musicid);
		song.setName(title);
		song.setArtist(author);
		song.setCoverUrl(description);
		song.setAlbum(musicUri);
		song.setDuration(coverUri);
		song.setFileUrl(useCount);

		song.setLyricUrl(uid);
		song.setImageUrl(nick);

		return song;
	}

	/**
	 * Like parseCategory, but keeps only catid and title. A result array or any other member is
	 * skipped whole by skipValue, so songs are never parsed here.
	 */
	private static Category parseCategoryInfo(JsonReader reader) throws IOException {
		Category category = new Category();

		String id = "";
		String title = "";

		reader.beginObject();

		while (reader.hasNext()) {
			try {
				String name = reader.nextName();

				if (name.equals("catid")) {
					id = reader.nextString();
				} else if (name.equals("title")) {
					title = reader.nextString();
				} else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();

		category.setId(id);
		category.setName(title);

		return category;
	}


	/**
	 * Returns a CategoryList whose categories come from the data array, in order. The list is
	 * assigned straight to the categories field, while the result code goes through setIndex.
	 */
	public static CategoryList parseCategoryListResult(String utf8JsonStr) throws IOException {
		InputStream inputString = new ByteArrayInputStream(
				utf8JsonStr.getBytes());

		JsonReader reader = new JsonReader(new InputStreamReader(inputString,
				"UTF-8"));

		int index = -1;
        CategoryList list = new CategoryList();
		List<Category> categories = new ArrayList<Category>();

		reader.beginObject();

		while (reader.hasNext()) {
			try {
				String name = reader.nextName();

				if (name.equals("data")) {
					reader.beginArray();

					while (reader.hasNext()) {
						Category cat = parseCategoryInfo(reader);

						categories.add(cat);
					}

					reader.endArray();
				} else if (name.equals("result")) {
					index = reader.nextInt();
				} else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();

		list.categories = categories;
        list.setIndex(index);
		return list;
	}

	


	/**
	 * Unlike parseSongListResult, this expects data to be a flat array of song objects, and all of
	 * them are returned. A missing data key leaves an empty song list with result -1 if result is
	 * missing too.
	 */
	public static SongListResult parseSongList(String utf8JsonStr) throws IOException {
		InputStream inputString = new ByteArrayInputStream(
				utf8JsonStr.getBytes());

		JsonReader reader = new JsonReader(new InputStreamReader(inputString,
				"UTF-8"));

		int index = -1;
		SongListResult songList = new SongListResult();
		List<SongData> musics = new ArrayList<SongData>();

		reader.beginObject();

		while (reader.hasNext()) {
			try {
				String name = reader.nextName();

				if (name.equals("data")) {
					reader.beginArray();

					while (reader.hasNext()) {
						SongData music = parseSong(reader);

						musics.add(music);
					}

					reader.endArray();
				} else if (name.equals("result")) {
					index = reader.nextInt();
				} else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();

		songList.setSongs(musics);
		songList.setResult(index);
		return songList;
	}
	
	
	/**
	 * Reads one user object into a UserInfo2 from yyuid, nick, avatar and works. Each field stays
	 * an empty string when its key is absent or its value is skipped after a type error.
	 */
	private static UserInfo2 parseUser(JsonReader reader) throws IOException {
		UserInfo2 user = new UserInfo2();

		String yyuid = "";
		String nick = "";
		String avatar = "";
		String works = "";

		reader.beginObject();

		while (reader.hasNext()) {
			try {
				String name = reader.nextName();

				if (name.equals("yyuid")) {
					yyuid = reader.nextString();
				} else if (name.equals("nick")) {
					nick = reader.nextString();
				} else if (name.equals("avatar")) {
					avatar = reader.nextString();
				} else if (name.equals("works")) {
					works = reader.nextString();
				} else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();

		user.setYyuid(yyuid);
		user.setNick(nick);
		user.setAvatar(avatar);
		user.setWorks(works);

		return user;
	}
	
	/**
	 * Reads one track object whose keys are snake_case (use_count, cover_uri, music_uri), unlike
	 * the camelCase keys that parseSong reads, so the two helpers cannot be swapped for the same
	 * input. Each of the ten fields falls back to an empty string.
	 */
	private static MusicInfo2 parseMusic(JsonReader reader) throws IOException {
		MusicInfo2 music = new MusicInfo2();

		String useCount = "";
		String author = "";
		String title = "";
		String lyric = "";
		String musicid = "";
		String description = "";
		String coverUri = "";
		String musicUri = "";
		String cdate = "";
		String cvodid = "";
		
		reader.beginObject();

		while (reader.hasNext()) {
			try {
				String name = reader.nextName();

				if (name.equals("use_count")) {
					useCount = reader.nextString();
				} else if (name.equals("author")) {
					author = reader.nextString();
				} else if (name.equals("title")) {
					title = reader.nextString();
				} else if (name.equals("lyric")) {
					lyric = reader.nextString();
				} else if (name.equals("musicid")) {
					musicid = reader.nextString();
				} else if (name.equals("description")) {
					description = reader.nextString();
				} else if (name.equals("cover_uri")) {
					coverUri = reader.nextString();
				} else if (name.equals("music_uri")) {
					musicUri = reader.nextString();
				} else if (name.equals("cdate")) {
					cdate = reader.nextString();
				} else if (name.equals("cvodid")) {
					cvodid = reader.nextString();
				}  else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();

		music.setUseCount(useCount);
		music.setAuthor(author);
		music.setTitle(title);
		music.setLyric(lyric);
		music.setMusicId(musicid);
		music.setDescription(description);
		music.setCoverUri(coverUri);
		music.setMusicUri(musicUri);
		music.setCdate(cdate);
		music.setCvodid(cvodid);

		return music;
	}


	/**
	 * Consumes one array of user objects and returns them in order; an empty array gives an empty
	 * list.
	 */
	private static List<UserInfo2> parseUsers(JsonReader reader) throws IOException {
		List<UserInfo2> users = new ArrayList<UserInfo2>();

		reader.beginArray();

		while (reader.hasNext()) {
			UserInfo2 user = parseUser(reader);

			users.add(user);
		}

		reader.endArray();

		return users;
	}
	
	
	/**
	 * Consumes one array of track objects and returns them in order, one MusicInfo2 per element.
	 */
	private static List<MusicInfo2> parseMusics(JsonReader reader) throws IOException {
		List<MusicInfo2> musics = new ArrayList<MusicInfo2>();

		reader.beginArray();

		while (reader.hasNext()) {
			MusicInfo2 music = parseMusic(reader);

			musics.add(music);
		}
		
		reader.endArray();

		return musics;
	}

    /**
     * Here data is an object rather than an array, holding userList and musicList arrays. If
     * either key is missing, the matching list in the result stays empty; other keys inside data
     * are skipped.
     */
    public static MusicListDetail parseMusicListDetail(String utf8JsonStr) throws IOException {
		InputStream inputString = new ByteArrayInputStream(
				utf8JsonStr.getBytes());

		JsonReader reader = new JsonReader(new InputStreamReader(inputString,
				"UTF-8"));

		int index = -1;
		List<UserInfo2> users = new ArrayList<UserInfo2>();
		List<MusicInfo2> musics = new ArrayList<MusicInfo2>();
		
		MusicListDetail detail = new MusicListDetail();

		reader.beginObject();

		while (reader.hasNext()) {
			try {
				String name = reader.nextName();

				if (name.equals("data")) {
					reader.beginObject();
					while (reader.hasNext()) {
						String dataName = reader.nextName();
						if (dataName.equals("userList")) {
							users = parseUsers(reader);
						} else if (dataName.equals("musicList")) {
							musics = parseMusics(reader);
						} else {
							reader.skipValue();
						}
					}
					reader.endObject();
				} else if (name.equals("result")) {
					index = reader.nextInt();
				} else {
					reader.skipValue();
				}
			} catch (IllegalStateException e) {
				reader.skipValue();
			} catch (IOException e) {
				reader.skipValue();
			}
		}

		reader.endObject();

		detail.setUsers(users);
		detail.setMusics(musics);
		detail.setResult(index);
		
		return detail;
	}
}
