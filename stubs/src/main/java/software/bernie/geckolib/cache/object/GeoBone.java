// Stand-in for GeckoLib's GeoBone (host library, see README): a named bone's rotation, position, scale and hidden flag.
package software.bernie.geckolib.cache.object;

/**
 * Only holds values: unlike GeckoLib's bone, it has no parent, children, cubes, pivot or initial
 * snapshot, so nothing resets it between frames.
 */
public class GeoBone {
    private final String name;
    private float rotX, rotY, rotZ;
    private float posX, posY, posZ;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;
    private boolean hidden;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotX(float value) {
        rotX = value;
    }

    public void setRotY(float value) {
        rotY = value;
    }

    public void setRotZ(float value) {
        rotZ = value;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public void setPosX(float value) {
        posX = value;
    }

    public void setPosY(float value) {
        posY = value;
    }

    public void setPosZ(float value) {
        posZ = value;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    public void setScaleY(float value) {
        scaleY = value;
    }

    public void setScaleZ(float value) {
        scaleZ = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        return String.format("%s rot=%.3f,%.3f,%.3f pos=%.2f,%.2f,%.2f scale=%.2f,%.2f,%.2f%s", name, rotX, rotY, rotZ,
                posX, posY, posZ, scaleX, scaleY, scaleZ, hidden ? " hidden" : "");
    }
}
