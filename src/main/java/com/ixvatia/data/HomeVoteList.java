/*
 * Holds one vote entry with an id, a name and two counters, as public fields plus accessors.
 */
package com.ixvatia.data;

/**
 * 对象，首页投票
 */
public class HomeVoteList {
	public String id;
	public String name;
	public int voteNum;
	/**
	 * voteSum is long while voteNum is int, and nothing here keeps the two consistent.
	 */
	public long voteSum;
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getVoteNum() {
		return voteNum;
	}
	public long getVoteSum() {
		return voteSum;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}
	public void setVoteSum(long voteSum) {
		this.voteSum = voteSum;
	}
	/**
	 * Labels id and name as voteId and voteName in its output.
	 */
	@Override
	public String toString() {
		return "HomeVoteList{" +
				"voteId='" + id + '\'' +
				", voteName='" + name + '\'' +
				", voteNum=" + voteNum +
				", voteSum=" + voteSum +
				'}';
	}

}
