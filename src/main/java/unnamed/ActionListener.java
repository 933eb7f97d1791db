package unnamed;

/**
 * 选择监听: the screen a Button's grid answers instead of opening its item menu (EquipScreen,
 * NotchScreen, LevelScreen).
 */
public interface ActionListener {
    /** Fire on the grid: the selected cell is chosen. */
    void show();

    /** Back on the grid: the choice is dropped and the screen takes the keys again. */
    void hide();
}
