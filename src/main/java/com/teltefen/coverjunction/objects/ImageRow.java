package com.teltefen.coverjunction.objects;

/**
 * ImageRow is the class that contains all the data related to one Cover. The id, title, the image url, the name of the creator
 */
public class ImageRow {
    /**
     * Unlike CategoryRow, this class is not Serializable, so it cannot go through
     * InternalStorage's object streams.
     */
    public String id;
    public String title;
    public String imageUrl;
    public String creatorName;
    public int addCount;


    public ImageRow(String id, String title, String imageUrl, String creatorName, int addCount) {
        super();
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.creatorName = creatorName;
        this.addCount = addCount;

    }

}
