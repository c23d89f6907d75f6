package shape;

/**
 * A view whose background follows a ReadPost shape (Material's Shapeable for the own model).
 */
public interface Shapeable {
    void setShapeAppearanceModel(ReadPost shapeAppearanceModel);
}
