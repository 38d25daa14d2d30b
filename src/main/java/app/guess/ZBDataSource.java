package app.guess;

import java.util.List;

/**
 * The rows a list adapter shows: the loaded items and the position of the last one.
 */
public interface ZBDataSource<T> {
    List<T> getDataList();

    int getLastPosition();
}
