/*
 * Holds the two link strings from a reply, MovieLiveViewLink and PhotoLiveViewLink, exactly as
 * sent. Both elements are optional, so either getter can return null. This class neither validates
 * nor rewrites the links, so any check belongs to the caller.
 */
package com.ld.dashcam.library.bean.nova;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class CamRtspBean implements Serializable {

    @Element(name = "MovieLiveViewLink", required = false)
    private String MovieLiveViewLink;

    @Element(name = "PhotoLiveViewLink", required = false)
    private String PhotoLiveViewLink;

    public String getMovieLiveViewLink() {
        return MovieLiveViewLink;
    }

    public void setMovieLiveViewLink(String movieLiveViewLink) {
        MovieLiveViewLink = movieLiveViewLink;
    }

    public String getPhotoLiveViewLink() {
        return PhotoLiveViewLink;
    }

    public void setPhotoLiveViewLink(String photoLiveViewLink) {
        PhotoLiveViewLink = photoLiveViewLink;
    }

    @Override
    public String toString() {
        return "CamRtspBean{" +
                "MovieLiveViewLink='" + MovieLiveViewLink + '\'' +
                ", PhotoLiveViewLink=" + PhotoLiveViewLink +
                '}';
    }
}
