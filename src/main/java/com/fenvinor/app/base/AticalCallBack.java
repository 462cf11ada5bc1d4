package com.fenvinor.app.base;

/**
 * 用于话题操作的回调 1.删除话题的回调 2.收藏话题的回调 3.取消收藏话题的回调
 *
 */
public interface AticalCallBack {
	/**
	 * @param postId
	 *            话题的postId
	 */
	public void favorTopic(int postId, String onSuccess);

	/**
	 * @param postId
	 *            话题的id
	 */
	public void delAtical(int postId, String onSuccess);

	/**
	 * 
	 * @param postId
	 *            话题的id
	 */
	public void cancelFavorTopic(int postId, String onSuccess);
}
