/*
 * Models one travel-notes response as a tree of mutable beans: the top level holds code, msg and a
 * list of DataEntity, and each DataEntity pairs an author with one NotesEntity plus lists of
 * PraisesEntity and EvaluatesEntity. Every class here extends Bean and exposes only plain setters
 * and getters with no validation, so unset fields keep Java defaults (0 for numbers, null for
 * references). Nothing here links a praise or evaluate to its note; the notesId values are simply
 * stored as given.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one response listing travel notes: code, msg and one DataEntity per entry in data.
 */
@JSON()
public class TravelListBean extends Bean {

	private int code;
	private String msg;
	/**
	 * The list is handed in and out by reference with no copy, so a caller mutating getData()
	 * changes this bean. It is null until setData runs.
	 */
	private ArrayList<DataEntity> data;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setData(ArrayList<DataEntity> data) {
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ArrayList<DataEntity> getData() {
		return data;
	}

	/**
	 * One entry holds the author's id, nickname and image, plus one NotesEntity and its praises
	 * and evaluates lists.
	 */
	public static class DataEntity extends Bean {

		private int userId;
		private String userNickname;
		private String userImage;
		/**
		 * Each entry holds only one note. notes is null if never set, so a chained call such as
		 * getNotes().getId() needs a null check first.
		 */
		private NotesEntity notes;
		/**
		 * Either list may be null rather than empty when unset, so check before iterating.
		 */
		private List<PraisesEntity> praises;
		private List<EvaluatesEntity> evaluates;

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public void setUserNickname(String userNickname) {
			this.userNickname = userNickname;
		}

		public void setUserImage(String userImage) {
			this.userImage = userImage;
		}

		public void setNotes(NotesEntity notes) {
			this.notes = notes;
		}

		public void setPraises(List<PraisesEntity> praises) {
			this.praises = praises;
		}

		public void setEvaluates(List<EvaluatesEntity> evaluates) {
			this.evaluates = evaluates;
		}

		public int getUserId() {
			return userId;
		}

		public String getUserNickname() {
			return userNickname;
		}

		public String getUserImage() {
			return userImage;
		}

		public NotesEntity getNotes() {
			return notes;
		}

		public List<PraisesEntity> getPraises() {
			return praises;
		}

		public List<EvaluatesEntity> getEvaluates() {
			return evaluates;
		}

		public static class NotesEntity extends Bean {

			private String address;
			private int id;
			/**
			 * The note has its own userId alongside DataEntity.userId. The two are stored
			 * independently, and nothing here checks that they match.
			 */
			private int userId;
			private int scenicId;
			/**
			 * Object-typed, so the stored image value can be of any type, and readers must check
			 * it before casting.
			 */
			private Object notesImage;
			private String notesContent;
			/**
			 * These are primitive doubles, unlike the boxed Double coordinates in
			 * SearchListBean.DataEntity. An absent coordinate therefore reads as 0.0 and cannot be
			 * told apart from a real zero.
			 */
			private double longitude;
			private double latitude;
			private long createTime;

			public void setAddress(String address) {
				this.address = address;
			}

			public String getAddress() {
				return address;
			}

			public void setId(int id) {
				this.id = id;
			}

			public void setUserId(int userId) {
				this.userId = userId;
			}

			public void setScenicId(int scenicId) {
				this.scenicId = scenicId;
			}

			public void setNotesImage(Object notesImage) {
				this.notesImage = notesImage;
			}

			public void setNotesContent(String notesContent) {
				this.notesContent = notesContent;
			}

			public void setLongitude(double longitude) {
				this.longitude = longitude;
			}

			public void setLatitude(double latitude) {
				this.latitude = latitude;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public int getId() {
				return id;
			}

			public int getUserId() {
				return userId;
			}

			public int getScenicId() {
				return scenicId;
			}

			public Object getNotesImage() {
				return notesImage;
			}

			public String getNotesContent() {
				return notesContent;
			}

			public double getLongitude() {
				return longitude;
			}

			public double getLatitude() {
				return latitude;
			}

			public long getCreateTime() {
				return createTime;
			}
		}

		public static class PraisesEntity extends Bean {
			private int id;
			private int notesId;
			private int userId;
			/**
			 * praiseId and praiseNickname sit beside userId as separate fields, and nothing here
			 * ties them to each other.
			 */
			private int praiseId;
			private String praiseNickname;
			private long createTime;

			public void setId(int id) {
				this.id = id;
			}

			public void setNotesId(int notesId) {
				this.notesId = notesId;
			}

			public void setUserId(int userId) {
				this.userId = userId;
			}

			public void setPraiseId(int praiseId) {
				this.praiseId = praiseId;
			}

			public void setPraiseNickname(String praiseNickname) {
				this.praiseNickname = praiseNickname;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public int getId() {
				return id;
			}

			public int getNotesId() {
				return notesId;
			}

			public int getUserId() {
				return userId;
			}

			public int getPraiseId() {
				return praiseId;
			}

			public String getPraiseNickname() {
				return praiseNickname;
			}

			public long getCreateTime() {
				return createTime;
			}
		}

		public static class EvaluatesEntity extends Bean {

			private int id;
			private int notesId;
			private int userId;
			/**
			 * type is a plain int with no defined values or range checks in this class.
			 */
			private int type;
			private int evaluateId;
			private String evaluateNickname;
			private String evaluateImage;
			/**
			 * byEvaluateId and byEvaluateImage are typed Object, while the matching evaluateId is
			 * int and evaluateImage is String. These two can therefore hold values of any type,
			 * including null.
			 */
			private Object byEvaluateId;
			private String byEvaluateNickname;
			private Object byEvaluateImage;
			private String evaluateContent;
			/**
			 * createTime is a long stored as given, with no unit or conversion applied here.
			 */
			private long createTime;

			public void setId(int id) {
				this.id = id;
			}

			public void setNotesId(int notesId) {
				this.notesId = notesId;
			}

			public void setUserId(int userId) {
				this.userId = userId;
			}

			public void setType(int type) {
				this.type = type;
			}

			public void setEvaluateId(int evaluateId) {
				this.evaluateId = evaluateId;
			}

			public void setEvaluateNickname(String evaluateNickname) {
				this.evaluateNickname = evaluateNickname;
			}

			public void setEvaluateImage(String evaluateImage) {
				this.evaluateImage = evaluateImage;
			}

			public void setByEvaluateId(Object byEvaluateId) {
				this.byEvaluateId = byEvaluateId;
			}

			public void setByEvaluateNickname(String byEvaluateNickname) {
				this.byEvaluateNickname = byEvaluateNickname;
			}

			public void setByEvaluateImage(Object byEvaluateImage) {
				this.byEvaluateImage = byEvaluateImage;
			}

			public void setEvaluateContent(String evaluateContent) {
				this.evaluateContent = evaluateContent;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public int getId() {
				return id;
			}

			public int getNotesId() {
				return notesId;
			}

			public int getUserId() {
				return userId;
			}

			public int getType() {
				return type;
			}

			public int getEvaluateId() {
				return evaluateId;
			}

			public String getEvaluateNickname() {
				return evaluateNickname;
			}

			public String getEvaluateImage() {
				return evaluateImage;
			}

			public Object getByEvaluateId() {
				return byEvaluateId;
			}

			public String getByEvaluateNickname() {
				return byEvaluateNickname;
			}

			public Object getByEvaluateImage() {
				return byEvaluateImage;
			}

			public String getEvaluateContent() {
				return evaluateContent;
			}

			public long getCreateTime() {
				return createTime;
			}
		}
	}
	
}
