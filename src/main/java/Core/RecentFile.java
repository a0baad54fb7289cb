package Core;

/**
 * One entry of the Recent Files menu: the label shown and the file's path. Two entries are equal
 * when their paths are.
 */
public class RecentFile {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        // Only paths are compared. An entry with another label but the same path counts as the
        // same file, and hashCode agrees with this.
        return o instanceof RecentFile && path.equals(((RecentFile) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
