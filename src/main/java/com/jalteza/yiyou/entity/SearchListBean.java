/*
 * Models one search response as plain mutable fields: a top-level code and msg, a list of
 * DataEntity records, and for each record a list of AliasesEntity. Every member is a bare setter
 * or getter with no checks. Any field left unset keeps its Java default (0 for ints and longs,
 * null for objects and lists), so callers must null-check before use.
 */
package com.jalteza.yiyou.entity;

import com.futils.annotation.JSON;
import com.futils.entity.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the code, msg and data fields of one search response.
 */
@JSON()
public class SearchListBean extends Bean {

	private int code;
	private String msg;
	/**
	 * The getter and setter pass this list reference through unchanged, so edits made through
	 * getData() alter this bean's contents. The field stays null until setData is called.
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
	 * Unlike its parent, this nested record does not extend Bean and carries no annotation.
	 */
	public static class DataEntity {

		private int id;
		private String scenicName;
		private String scenicCover;
		private String scenicAddress;
		private String scenicIntroduce;
		private String scenicIntroduceVoice;
		/**
		 * tickets and distance are typed Object, so any value can be stored here, and readers must
		 * check the runtime type before casting.
		 */
		private Object tickets;
		private Object distance;
		/**
		 * These coordinates are boxed Double, so a missing one is null rather than 0.0. Unboxing
		 * the result of getLongitude() or getLatitude() into a double throws NullPointerException
		 * when it is null.
		 */
		private Double longitude;
		private Double latitude;
		private List<AliasesEntity> aliases;

		public void setId(int id) {
			this.id = id;
		}

		public void setScenicName(String scenicName) {
			this.scenicName = scenicName;
		}

		public void setScenicCover(String scenicCover) {
			this.scenicCover = scenicCover;
		}

		public void setScenicAddress(String scenicAddress) {
			this.scenicAddress = scenicAddress;
		}

		public void setScenicIntroduce(String scenicIntroduce) {
			this.scenicIntroduce = scenicIntroduce;
		}

		public void setScenicIntroduceVoice(String scenicIntroduceVoice) {
			this.scenicIntroduceVoice = scenicIntroduceVoice;
		}

		public void setTickets(Object tickets) {
			this.tickets = tickets;
		}

		public void setDistance(Object distance) {
			this.distance = distance;
		}

		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}

		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}

		public void setAliases(List<AliasesEntity> aliases) {
			this.aliases = aliases;
		}

		public int getId() {
			return id;
		}

		public String getScenicName() {
			return scenicName;
		}

		public String getScenicCover() {
			return scenicCover;
		}

		public String getScenicAddress() {
			return scenicAddress;
		}

		public String getScenicIntroduce() {
			return scenicIntroduce;
		}

		public String getScenicIntroduceVoice() {
			return scenicIntroduceVoice;
		}

		public Object getTickets() {
			return tickets;
		}

		public Object getDistance() {
			return distance;
		}

		public Double getLongitude() {
			return longitude;
		}

		public Double getLatitude() {
			return latitude;
		}

		public List<AliasesEntity> getAliases() {
			return aliases;
		}

		public static class AliasesEntity {

			private int id;
			private String aliasName;
			/**
			 * createTime is stored as a long exactly as given, with no unit or conversion applied
			 * here.
			 */
			private long createTime;

			public void setId(int id) {
				this.id = id;
			}

			public void setAliasName(String aliasName) {
				this.aliasName = aliasName;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public int getId() {
				return id;
			}

			public String getAliasName() {
				return aliasName;
			}

			public long getCreateTime() {
				return createTime;
			}
		}
	}
	
}
