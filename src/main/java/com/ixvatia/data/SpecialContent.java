/*
 * Plain mutable holder for one content item: text fields, an image address with its pixel width
 * and height, integer counters and integer flags, plus an id and a parent id with its name. Every
 * field is public, so the getters and setters are optional paths to the same values, and nothing
 * is validated or derived. Unset strings stay null and unset ints stay 0.
 */
package com.ixvatia.data;

public class SpecialContent {
	public String title;
	public String twotitle;
	public String content;
	public String imageUrl;
	public String author;
	public String cdtime;
	/**
	 * The counters from browseNum to commentNum are plain ints with no bounds check, so a negative
	 * value is stored as given.
	 */
	public int browseNum;
	public int pointNum;
	public int collectionNum;
	public int downloadNum;
	/**
	 * This field starts with a capital letter while its accessors are getShareNum and setShareNum,
	 * so code that reads the field directly must use the name ShareNum.
	 */
	public int ShareNum;
	public int commentNum;
	/**
	 * isTop, isComment and isVote are ints rather than booleans; any int is accepted, and nothing
	 * here defines which values are meaningful.
	 */
	public int isTop;
	public int isComment;
	public int ctype;
	public int isVote;
	public int imageWidth;
	public int imageHeight;
	public String pid;
	public String voteBrief;
	public String pidName;
	public String id;

	public String getAuthor() {
		return author;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public String getCdtime() {
		return cdtime;
	}

	public int getCollectionNum() {
		return collectionNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getContent() {
		return content;
	}

	public int getCtype() {
		return ctype;
	}

	public int getDownloadNum() {
		return downloadNum;
	}

	public String getId() {
		return id;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getIsComment() {
		return isComment;
	}

	public int getIsTop() {
		return isTop;
	}

	public int getIsVote() {
		return isVote;
	}

	public String getPid() {
		return pid;
	}

	public String getPidName() {
		return pidName;
	}

	public int getPointNum() {
		return pointNum;
	}

	public int getShareNum() {
		return ShareNum;
	}

	public String getTitle() {
		return title;
	}

	public String getTwotitle() {
		return twotitle;
	}

	public String getVoteBrief() {
		return voteBrief;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public void setCdtime(String cdtime) {
		this.cdtime = cdtime;
	}

	public void setCollectionNum(int collectionNum) {
		this.collectionNum = collectionNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public void setDownloadNum(int downloadNum) {
		this.downloadNum = downloadNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public void setIsVote(int isVote) {
		this.isVote = isVote;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setPidName(String pidName) {
		this.pidName = pidName;
	}

	public void setPointNum(int pointNum) {
		this.pointNum = pointNum;
	}

	/**
	 * The parameter name differs from the field only in case, so the plain assignment below writes
	 * the field without needing this.
	 */
	public void setShareNum(int shareNum) {
		ShareNum = shareNum;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTwotitle(String twotitle) {
		this.twotitle = twotitle;
	}

	public void setVoteBrief(String voteBrief) {
		this.voteBrief = voteBrief;
	}

}
