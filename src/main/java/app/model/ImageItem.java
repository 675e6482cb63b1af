package app.model;

/**
 * One page of an image slider (app.product.ImagePagerAdapter): either a local file path or a
 * server url. setImagePath is the same field as setPath.
 */
public class ImageItem {
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImagePath(String path) {
        setPath(path);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
