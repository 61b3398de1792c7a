// Stand-in for ShareSDK (Mob's own repository, not reachable here): a share platform known by id and name.
package cn.sharesdk.framework;

public class Platform {

    private final int id;
    private final String name;

    Platform(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
