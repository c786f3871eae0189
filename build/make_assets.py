#!/usr/bin/env python3
"""Writes src/main/assets/base and base_ru_RU: the seed SQLite databases that DatabaseHelper.open2() copies,
at schema version 1 (the tables before onUpgrade's first step), so that onUpgrade brings them to version 6."""
import os, sqlite3

SEED = {
    'base': (['Breakfast', 'Lunch', 'Dinner', 'Snack'],
             [('Apple', 0.4, 0.4, 9.8, 47), ('Bread, wheat', 8.1, 1.0, 48.8, 242), ('Buckwheat, boiled', 4.2, 1.1, 21.3, 110),
              ('Chicken breast, boiled', 29.8, 1.8, 0.5, 137), ('Egg, boiled', 12.9, 11.6, 0.8, 159),
              ('Milk 2.5%', 2.8, 2.5, 4.7, 52), ('Oatmeal', 3.2, 4.1, 14.2, 102), ('Rice, boiled', 2.2, 0.5, 24.9, 116)]),
    'base_ru_RU': (['Завтрак', 'Обед', 'Ужин', 'Перекус'],
                   [('Яблоко', 0.4, 0.4, 9.8, 47), ('Хлеб пшеничный', 8.1, 1.0, 48.8, 242), ('Гречка отварная', 4.2, 1.1, 21.3, 110),
                    ('Куриная грудка, отварная', 29.8, 1.8, 0.5, 137), ('Яйцо вареное', 12.9, 11.6, 0.8, 159),
                    ('Молоко 2,5%', 2.8, 2.5, 4.7, 52), ('Овсяная каша', 3.2, 4.1, 14.2, 102), ('Рис отварной', 2.2, 0.5, 24.9, 116)]),
}

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
for name, (meals, foods) in SEED.items():
    path = os.path.join(root, name)
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.executescript('''
        CREATE TABLE meals (_id INTEGER PRIMARY KEY UNIQUE, meal_name VARCHAR(100));
        CREATE TABLE foods (_id INTEGER PRIMARY KEY UNIQUE, name VARCHAR(100), name_lower VARCHAR(100), portion INTEGER,
                            protein REAL, fat REAL, carb REAL, cal REAL);
        CREATE TABLE eaten (_id INTEGER PRIMARY KEY UNIQUE, meal_id INTEGER, food_id INTEGER, qnty INTEGER,
                            y INTEGER, m INTEGER, d INTEGER);
        CREATE TABLE calendar (_id INTEGER PRIMARY KEY UNIQUE, date INTEGER NOT NULL, y INTEGER NOT NULL,
                               m INTEGER NOT NULL, d INTEGER NOT NULL);
        CREATE TABLE weight (_id INTEGER PRIMARY KEY UNIQUE, weight INTEGER NOT NULL, y INTEGER NOT NULL,
                             m INTEGER NOT NULL, d INTEGER NOT NULL);
        CREATE TABLE android_metadata (locale TEXT);
    ''')
    db.execute('INSERT INTO android_metadata VALUES (?)', ('ru_RU' if name.endswith('ru_RU') else 'en_US',))
    db.executemany('INSERT INTO meals (meal_name) VALUES (?)', [(m,) for m in meals])
    db.executemany('INSERT INTO foods (name, name_lower, portion, protein, fat, carb, cal) VALUES (?, ?, 100, ?, ?, ?, ?)',
                   [(f[0], f[0].lower()) + f[1:] for f in foods])
    db.execute('PRAGMA user_version = 1')
    db.commit()
    db.execute('VACUUM')
    db.close()
