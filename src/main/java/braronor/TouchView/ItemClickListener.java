package braronor.TouchView;

public interface ItemClickListener {
    void onItemClick(int itemClickCode, Object... args);

    void onItemLongClick(int itemLongClickCode, Object... args);
}
