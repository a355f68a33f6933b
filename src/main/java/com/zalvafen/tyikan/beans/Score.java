package com.zalvafen.tyikan.beans;

/**
 * The fields are public, so they can be changed without the setters. scoreValue is held as text,
 * not as a number.
 */
public class Score {
	/** 产品id，内容ID，栏目id */
	public String productId ;
	/** 分数 */
	public String scoreValue ;
	/**
	 * @return productId
	 */
	public String getProductId() {
		return productId;
	}
	/**
	 * @param productId 要设置的 productId
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}
	/**
	 * @return scoreValue
	 */
	public String getScoreValue() {
		return scoreValue;
	}
	/**
	 * @param scoreValue 要设置的 scoreValue
	 */
	public void setScoreValue(String scoreValue) {
		this.scoreValue = scoreValue;
	}
	
	
}
