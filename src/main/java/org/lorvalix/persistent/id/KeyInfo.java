package org.lorvalix.persistent.id;

/**
 * ID生成器key信息
 */
public final class KeyInfo {
    /**
     * key
     */
    private String key;

    /**
     * cacheSize
     */
    private String cacheSize;
    /**
     * 前缀标识
     */
    private boolean prefixSign;
    /**
     * 前缀
     */
    private String prefix;

    /**
     * 后缀标识
     */
    private boolean suffixSign;
    /**
     * 后缀
     */
    private String suffix;

    /**
     * idlength
     */
    private int idLength;

    /**
     * @return the cacheSize
     */
    public String getCacheSize() {
        // Stored as text, so any numeric parsing is left to the caller.
        return cacheSize;
    }

    /**
     * @param cacheSize the cacheSize to set
     */
    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * @return the idLength
     */
    public int getIdLength() {
        // Defaults to 0 when never set.
        return idLength;
    }

    /**
     * @param idLength the idLength to set
     */
    public void setIdLength(int idLength) {
        this.idLength = idLength;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return the prefix
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * @param prefix the prefix to set
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return the prefixSign
     */
    public boolean isPrefixSign() {
        // Only a flag; the prefix string is stored separately and may be null.
        return prefixSign;
    }

    /**
     * @param prefixSign the prefixSign to set
     */
    public void setPrefixSign(boolean prefixSign) {
        this.prefixSign = prefixSign;
    }

    /**
     * @return the suffix
     */
    public String getSuffix() {
        return suffix;
    }

    /**
     * @param suffix the suffix to set
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * @return the suffixSign
     */
    public boolean isSuffixSign() {
        return suffixSign;
    }

    /**
     * @param suffixSign the suffixSign to set
     */
    public void setSuffixSign(boolean suffixSign) {
        this.suffixSign = suffixSign;
    }

    /**
     * key信息的拼接
     * @return sb string 
     */
    @Override
    public String toString() {
        // Used for logging; null fields print as "null".
        StringBuffer sb = new StringBuffer();

        sb.append("{ key=");
        sb.append(getKey());

        sb.append(", cacheSize=");
        sb.append(getCacheSize());

        sb.append(", prefix=");
        sb.append(getPrefix());

        sb.append(", prefixSign=");
        sb.append(isPrefixSign());

        sb.append(", suffix=");
        sb.append(getSuffix());

        sb.append(", suffixSign=");
        sb.append(isSuffixSign());

        // This separator has no space, unlike the others, so parsers of this text must not assume
        // a uniform ", " separator.
        sb.append(",idLength=");
        sb.append(getIdLength());

        sb.append(" }");

        return sb.toString();
    }

}
