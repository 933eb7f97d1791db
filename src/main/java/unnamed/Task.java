package unnamed;

/**
 * 剧情对话: one line of a story scene that TaskFollowScreen shows, with the portrait drawn beside
 * it (/res/img/hN.png, N = imageIndex + 1; -1 for none) and the sprite it follows (null for none).
 * Stories are read from /res/data/story.txt.
 */
public final class Task {
    public Draft draft;
    public int imageIndex;
    public Target target;

    public Task(String text, int imageIndex) {
        this.draft = new Draft(text);
        this.imageIndex = imageIndex;
    }

    /**
     * The lines of story id, in file order. A line of the file is "id imageIndex text"; a story
     * with no lines gives an empty array.
     */
    public static Task[] load(int id) {
        Request found = new Request();
        // Folder 4 and extension 2 give /res/data/story.txt. The whole file is read again on every
        // call.
        String[] lines = Config.readLines(ScreenUtil.resourcePath((byte) 4, "story", (byte) 2));
        // A null read gives an empty array.
        for (int i = 0; lines != null && i < lines.length; i++) {
            String line = lines[i];
            int firstSpace = line.indexOf(' ');
            int secondSpace = line.indexOf(' ', firstSpace + 1);
            // Each line needs at least two spaces. The text runs from the second space to the end,
            // so it may hold more spaces.
            if (Integer.parseInt(line.substring(0, firstSpace)) == id) {
                found.add(new Task(line.substring(secondSpace + 1), Integer.parseInt(line.substring(firstSpace + 1, secondSpace))));
            }
        }
        Task[] tasks = new Task[found.size()];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = (Task) found.get(i);
        }
        return tasks;
    }
}
